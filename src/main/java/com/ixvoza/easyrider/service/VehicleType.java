/*
 * Serializable description of a vehicle by licence plate number, country code and category, all
 * plain strings stored without any check. It can be built empty and filled by setters, or filled
 * at once by the three-argument constructor.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;

public class VehicleType implements Serializable {

    private String licensePlateNumber;
    private String countryCode;
    private String category;

    public VehicleType() {
    }

    public String getCategory() {
        return this.category;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getLicensePlateNumber() {
        return this.licensePlateNumber;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    /**
     * The text form is the plate number only, so country code and category never appear in it, and
     * it is null when no plate was set.
     */
    @Override
    public String toString() {
        return this.licensePlateNumber;
    }

    public VehicleType(String licensePlateNumber, String countryCode, String category) {
        this.licensePlateNumber = licensePlateNumber;
        this.countryCode = countryCode;
        this.category = category;
    }

}
