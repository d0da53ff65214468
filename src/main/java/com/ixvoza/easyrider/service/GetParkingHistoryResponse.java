/*
 * Response carrying a list of parking transaction entries besides the inherited result,
 * notification text and timestamp.
 */
package com.ixvoza.easyrider.service;

public class GetParkingHistoryResponse  extends com.ixvoza.easyrider.service.BasicResponse  implements java.io.Serializable {
    private java.util.ArrayList<ParkingTrxDetailsType> parkingTrxList;

    public GetParkingHistoryResponse() {
    }

    public GetParkingHistoryResponse(
           com.ixvoza.easyrider.service.ResultType result,
           java.lang.String notifText,
           java.util.Calendar timestamp,
           java.util.ArrayList<ParkingTrxDetailsType> parkingTrxList) {
        // Inherited fields are set by the superclass before the list is stored.
        super(
            result,
            notifText,
            timestamp);
        // The list is kept by reference, so later changes to the caller's list show up here; null
        // is accepted.
        this.parkingTrxList = parkingTrxList;
    }


    /**
     * Gets the parkingTrxList value for this GetParkingHistoryResponse.
     * 
     */
    public java.util.ArrayList<ParkingTrxDetailsType> getParkingTrxList() {
        return parkingTrxList;
    }


    /**
     * Sets the parkingTrxList value for this GetParkingHistoryResponse.
     * 
     */
    public void setParkingTrxList(java.util.ArrayList<ParkingTrxDetailsType> parkingTrxList) {
        this.parkingTrxList = parkingTrxList;
    }

}
