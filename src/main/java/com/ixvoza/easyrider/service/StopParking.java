package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Request to stop parking. It adds the stop details to the common request fields.
 */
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

    public StopParking(String soapAction, AccountType accountType, Calendar requestDate, Boolean checkOverride, String requestId, String msisdnOrAccountId, ParkingStopRequestDetailsType parkingStopRequestDetails) {
        super(soapAction, accountType, requestDate, checkOverride, requestId, msisdnOrAccountId);
        this.parkingStopRequestDetails = parkingStopRequestDetails;
    }
}
