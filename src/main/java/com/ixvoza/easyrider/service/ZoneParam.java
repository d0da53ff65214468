/*
 * Mutable holder for one zone's parameters: location and operator identity, cost and length
 * limits, daily operating hours and the zone outline. Each value except the outline is stored as a
 * String exactly as set, with no parsing, range check or null check, so callers must convert
 * numbers and times themselves and must expect null for anything never set. Reads and writes go
 * straight to the fields, and nothing ties one field to another.
 */
package com.ixvoza.easyrider.service;

import java.util.ArrayList;

public class ZoneParam {
    /**
     * Kept as one String, not a list, so any several-category encoding is left to the caller.
     */
    private String availableVehicleCategory;
    private String city;
    private String maxBillingCost;
    private String maxBillingLength;
    private String maxParkingLength;
    /**
     * The minimum and maximum cost and length values are never compared here, so a minimum larger
     * than its maximum is stored as given.
     */
    private String minimumCost;
    private String minimumLength;
    /**
     * Operating hours come in three start/end pairs, one pair per kind of day (free, holiday,
     * work), and the pairs are independent of one another.
     */
    private String operationEndTimeFreeDay;
    private String operationEndTimeHolidayDay;
    private String operationEndTimeWorkDay;
    private String operationStartTimeFreeDay;
    private String operationStartTimeHolidayDay;
    private String operationStartTimeWorkDay;
    private String parkingOperatorName;
    private String zoneCode;
    /**
     * Outline of the zone as a list of lists: each inner list is its own sequence of GpsCoord
     * points, so a zone may hold several separate shapes.
     */
    private ArrayList<ArrayList<GpsCoord>> zoneDimensions;

    public String getAvailableVehicleCategory() {
        return this.availableVehicleCategory;
    }

    public String getCity() {
        return this.city;
    }

    public String getMaxBillingCost() {
        return this.maxBillingCost;
    }

    public String getMaxBillingLength() {
        return this.maxBillingLength;
    }

    public String getMaxParkingLength() {
        return this.maxParkingLength;
    }

    public String getMinimumCost() {
        return this.minimumCost;
    }

    public String getMinimumLength() {
        return this.minimumLength;
    }

    public String getOperationEndTimeFreeDay() {
        return this.operationEndTimeFreeDay;
    }

    public String getOperationEndTimeHolidayDay() {
        return this.operationEndTimeHolidayDay;
    }

    public String getOperationEndTimeWorkDay() {
        return this.operationEndTimeWorkDay;
    }

    public String getOperationStartTimeFreeDay() {
        return this.operationStartTimeFreeDay;
    }

    public String getOperationStartTimeHolidayDay() {
        return this.operationStartTimeHolidayDay;
    }

    public String getOperationStartTimeWorkDay() {
        return this.operationStartTimeWorkDay;
    }

    public String getParkingOperatorName() {
        return this.parkingOperatorName;
    }

    public String getZoneCode() {
        return this.zoneCode;
    }

    /**
     * Returns the stored list itself, so changes made through the result change this object too.
     */
    public ArrayList<ArrayList<GpsCoord>> getZoneDimensions() {
        return this.zoneDimensions;
    }

    public void setAvailableVehicleCategory(String availableVehicleCategory) {
        this.availableVehicleCategory = availableVehicleCategory;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setMaxBillingCost(String maxBillingCost) {
        this.maxBillingCost = maxBillingCost;
    }

    public void setMaxBillingLength(String maxBillingLength) {
        this.maxBillingLength = maxBillingLength;
    }

    public void setMaxParkingLength(String maxParkingLength) {
        this.maxParkingLength = maxParkingLength;
    }

    public void setMinimumCost(String minimumCost) {
        this.minimumCost = minimumCost;
    }

    public void setMinimumLength(String minimumLength) {
        this.minimumLength = minimumLength;
    }

    public void setOperationEndTimeFreeDay(String operationEndTimeFreeDay) {
        this.operationEndTimeFreeDay = operationEndTimeFreeDay;
    }

    public void setOperationEndTimeHolidayDay(String operationEndTimeHolidayDay) {
        this.operationEndTimeHolidayDay = operationEndTimeHolidayDay;
    }

    public void setOperationEndTimeWorkDay(String operationEndTimeWorkDay) {
        this.operationEndTimeWorkDay = operationEndTimeWorkDay;
    }

    public void setOperationStartTimeFreeDay(String operationStartTimeFreeDay) {
        this.operationStartTimeFreeDay = operationStartTimeFreeDay;
    }

    public void setOperationStartTimeHolidayDay(String operationStartTimeHolidayDay) {
        this.operationStartTimeHolidayDay = operationStartTimeHolidayDay;
    }

    public void setOperationStartTimeWorkDay(String operationStartTimeWorkDay) {
        this.operationStartTimeWorkDay = operationStartTimeWorkDay;
    }

    public void setParkingOperatorName(String parkingOperatorName) {
        this.parkingOperatorName = parkingOperatorName;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    /**
     * Keeps the caller's list reference rather than a copy; null is accepted and is later returned
     * by the getter.
     */
    public void setZoneDimensions(ArrayList<ArrayList<GpsCoord>> zoneDimensions) {
        this.zoneDimensions = zoneDimensions;
    }
}
