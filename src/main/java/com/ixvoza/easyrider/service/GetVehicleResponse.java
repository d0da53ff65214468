/*
 * Response that pairs the inherited result, notification text and timestamp with a list of vehicle
 * entries.
 */
package com.ixvoza.easyrider.service;

public class GetVehicleResponse  extends com.ixvoza.easyrider.service.BasicResponse  implements java.io.Serializable {
    private java.util.ArrayList<VehicleTypeInGetVehicle> vehicleList;

    public GetVehicleResponse() {
    }

    public GetVehicleResponse(
           com.ixvoza.easyrider.service.ResultType result,
           java.lang.String notifText,
           java.util.Calendar timestamp,
           java.util.ArrayList<VehicleTypeInGetVehicle> vehicleList) {
        super(
            result,
            notifText,
            timestamp);
        // Stores the caller's list without copying, so both share one list; null is allowed.
        this.vehicleList = vehicleList;
    }


    /**
     * Gets the vehicleList value for this GetVehicleResponse.
     * 
     */
    public java.util.ArrayList<VehicleTypeInGetVehicle> getVehicleList() {
        // Hands out the stored list itself, so edits by the caller change this response.
        return vehicleList;
    }


    /**
     * Sets the vehicleList value for this GetVehicleResponse.
     * 
     */
    public void setVehicleList(java.util.ArrayList<VehicleTypeInGetVehicle> vehicleList) {
        // Replaces the held reference; the earlier list is left as it was.
        this.vehicleList = vehicleList;
    }

}
