/*
 * Holds a stop-parking response: the result, notification text and timestamp kept by
 * BasicResponse, plus the stop transaction details and a discount text. It uses
 * ParkingTrxDetailsStopType, where the start response uses ParkingTrxDetailsType.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class StopParkingResponse extends BasicResponse implements Serializable {

    private ParkingTrxDetailsStopType parkingTrxDetailsStop;

    private String discountNotifText;

    public String getDiscountNotifText() { return this.discountNotifText; }

    public ParkingTrxDetailsStopType getParkingTrxDetailsStop() { return this.parkingTrxDetailsStop; }

    public void setDiscountNotifText(String discountNotifText) { this.discountNotifText = discountNotifText; }

    public void setParkingTrxDetailsStop(ParkingTrxDetailsStopType parkingTrxDetailsStop) { this.parkingTrxDetailsStop = parkingTrxDetailsStop; }

    public StopParkingResponse() {
    }

    public StopParkingResponse(ResultType result, String notifText, Calendar timestamp, ParkingTrxDetailsStopType parkingTrxDetailsStop, String discountNotifText) {
        super(result, notifText, timestamp);
        this.parkingTrxDetailsStop = parkingTrxDetailsStop;
        this.discountNotifText = discountNotifText;
    }
}
