/*
 * Holds a start-parking request: the common request fields passed to BasicRequest, plus the start
 * details and whether an SMS notification is wanted. It is filled either through the no-argument
 * constructor and setters or through the full constructor.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class StartParking extends BasicRequest implements Serializable {

    private ParkingStartRequestDetailsType parkingStartRequestDetails;
    /**
     * Boxed Boolean, so it stays null when not set, which is distinct from false.
     */
    private Boolean SMSNotifRequired;

    public ParkingStartRequestDetailsType getParkingStartRequestDetails() { return this.parkingStartRequestDetails; }
    public Boolean getSMSNotifRequired() { return this.SMSNotifRequired; }

    public void setParkingStartRequestDetails(ParkingStartRequestDetailsType parkingStartRequestDetails) { this.parkingStartRequestDetails = parkingStartRequestDetails; }
    public void setSMSNotifRequired(Boolean SMSNotifRequired) { this.SMSNotifRequired = SMSNotifRequired; }

    public StartParking() {
    }

    public StartParking(String mobileAppReqId, AccountType account, Calendar timestamp, Boolean isRetryRequest, String version, String language, ParkingStartRequestDetailsType parkingStartRequestDetails, Boolean SMSNotifRequired) {
        super(mobileAppReqId, account, timestamp, isRetryRequest, version, language);
        this.parkingStartRequestDetails = parkingStartRequestDetails;
        this.SMSNotifRequired = SMSNotifRequired;
    }
}
