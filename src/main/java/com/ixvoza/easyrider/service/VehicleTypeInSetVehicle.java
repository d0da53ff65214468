/*
 * Extends the vehicle description with an id, a name, a service type and a delete flag. Plate
 * number, country code and category stay in VehicleType, so the inherited toString still yields
 * the plate number.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;

public class VehicleTypeInSetVehicle extends VehicleType implements Serializable {

    private String id;
    private String name;
    private String serviceType;
    /**
     * Boxed Boolean, so besides true and false it is null when never set.
     */
    private Boolean isDelete;

    public VehicleTypeInSetVehicle() {
    }

    public String getId() {
        return this.id;
    }

    public Boolean getIsDelete() {
        return this.isDelete;
    }

    public String getName() {
        return this.name;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Plate, country code and category go to the VehicleType constructor before the four extra
     * fields are set.
     */
    public VehicleTypeInSetVehicle(String licensePlateNumber, String countryCode, String category, String id, String name, String serviceType, Boolean isDelete) {
        super(licensePlateNumber, countryCode, category);
        this.id = id;
        this.name = name;
        this.serviceType = serviceType;
        this.isDelete = isDelete;
    }

}
