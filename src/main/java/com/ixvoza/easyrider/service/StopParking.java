/*
 * Holds a stop-parking request: the common request fields handed to BasicRequest, plus the stop
 * details. It is filled either through the no-argument constructor and setter or through the full
 * constructor.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class StopParking extends BasicRequest implements Serializable {

    private ParkingStopRequestDetailsType parkingStopRequestDetails;

    public ParkingStopRequestDetailsType getParkingStopRequestDetails() {
        return this.parkingStopRequestDetails;
    }

    public void setParkingStopRequestDetails(ParkingStopRequestDetailsType parkingStopRequestDetails) {
        this.parkingStopRequestDetails = parkingStopRequestDetails;
    }

    public StopParking() {
    }

    public StopParking(String mobileAppReqId, AccountType account, Calendar timestamp, Boolean isRetryRequest, String version, String language, ParkingStopRequestDetailsType parkingStopRequestDetails) {
        super(mobileAppReqId, account, timestamp, isRetryRequest, version, language);
        this.parkingStopRequestDetails = parkingStopRequestDetails;
    }
}
