package com.ixvoza.easyrider.service;

import java.io.Serializable;

/**
 * Vehicle as GetVehicle returns it. It has the same id, name and service type as the SetVehicle
 * entry, so it only names that type for the vehicle list.
 */
public class VehicleTypeInGetVehicle extends VehicleTypeInSetVehicle implements Serializable {

    public VehicleTypeInGetVehicle() {
    }

}
