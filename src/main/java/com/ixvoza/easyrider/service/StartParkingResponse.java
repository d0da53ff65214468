/*
 * Holds a start-parking response: the result, notification text and timestamp kept by
 * BasicResponse, plus the parking transaction details and a separate discount text. It is filled
 * through the setters or the full constructor.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class StartParkingResponse extends BasicResponse implements Serializable {

    private ParkingTrxDetailsType parkingTrxDetails;

    /**
     * Separate from the inherited notifText; SoapService reads only the inherited one when
     * reporting errors.
     */
    private String discountNotifText;

    public String getDiscountNotifText() { return this.discountNotifText; }

    public ParkingTrxDetailsType getParkingTrxDetails() { return this.parkingTrxDetails; }

    public void setDiscountNotifText(String discountNotifText) { this.discountNotifText = discountNotifText; }

    public void setParkingTrxDetails(ParkingTrxDetailsType parkingTrxDetails) { this.parkingTrxDetails = parkingTrxDetails; }

    public StartParkingResponse() {
    }

    public StartParkingResponse(ResultType result, String notifText, Calendar timestamp, ParkingTrxDetailsType parkingTrxDetails, String discountNotifText) {
        super(result, notifText, timestamp);
        this.parkingTrxDetails = parkingTrxDetails;
        this.discountNotifText = discountNotifText;
    }
}
