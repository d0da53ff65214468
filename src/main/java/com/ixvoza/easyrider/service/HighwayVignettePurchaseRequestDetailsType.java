/*
 * Describes the vignette a purchase asks for: start of validity, vehicle, category and a
 * VignetteType value. It is serializable and is built either empty and filled through setters or
 * in one step through the four-argument constructor. Equality and hashing cover all four fields
 * with null-safe comparison. Per-instance fields let a call cycle back into the same object
 * without endless recursion, and both methods are synchronized because that state is shared by
 * every caller of the instance.
 */
package com.ixvoza.easyrider.service;

import java.util.Calendar;

public class HighwayVignettePurchaseRequestDetailsType  implements java.io.Serializable {
	private Calendar validityStart;
    private VehicleType vehicle;
    private String vignetteCategory;
    private VignetteType vignetteType;

    public HighwayVignettePurchaseRequestDetailsType() {
    }

    /**
     * Assigns the arguments by reference without checks, so null is accepted for each field.
     */
    public HighwayVignettePurchaseRequestDetailsType(
           Calendar validityStart,
           VehicleType vehicle,
           String vignetteCategory,
           VignetteType vignetteType) {
           this.validityStart = validityStart;
           this.vehicle = vehicle;
           this.vignetteCategory = vignetteCategory;
           this.vignetteType = vignetteType;
    }


    /**
     * Gets the validityStart value for this HighwayVignettePurchaseRequestDetailsType.
     * 
     * @return validityStart
     */
    public Calendar getValidityStart() {
        return validityStart;
    }


    /**
     * Sets the validityStart value for this HighwayVignettePurchaseRequestDetailsType.
     * 
     * @param validityStart
     */
    public void setValidityStart(Calendar validityStart) {
        this.validityStart = validityStart;
    }


    /**
     * Gets the vehicle value for this HighwayVignettePurchaseRequestDetailsType.
     * 
     * @return vehicle
     */
    public VehicleType getVehicle() {
        return vehicle;
    }


    /**
     * Sets the vehicle value for this HighwayVignettePurchaseRequestDetailsType.
     * 
     * @param vehicle
     */
    public void setVehicle(VehicleType vehicle) {
        this.vehicle = vehicle;
    }


    /**
     * Gets the vignetteCategory value for this HighwayVignettePurchaseRequestDetailsType.
     * 
     * @return vignetteCategory
     */
    public String getVignetteCategory() {
        return vignetteCategory;
    }


    /**
     * Sets the vignetteCategory value for this HighwayVignettePurchaseRequestDetailsType.
     * 
     * @param vignetteCategory
     */
    public void setVignetteCategory(String vignetteCategory) {
        this.vignetteCategory = vignetteCategory;
    }


    /**
     * Gets the vignetteType value for this HighwayVignettePurchaseRequestDetailsType.
     * 
     * @return vignetteType
     */
    public VignetteType getVignetteType() {
        return vignetteType;
    }


    /**
     * Sets the vignetteType value for this HighwayVignettePurchaseRequestDetailsType.
     * 
     * @param vignetteType
     */
    public void setVignetteType(VignetteType vignetteType) {
        this.vignetteType = vignetteType;
    }

    /**
     * Non-null only while equals runs on this instance: it records the argument, so a re-entrant
     * call returns true only for that same object rather than comparing fields again.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof HighwayVignettePurchaseRequestDetailsType)) return false;
        HighwayVignettePurchaseRequestDetailsType other = (HighwayVignettePurchaseRequestDetailsType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null fields count as equal, and a null here against a non-null field on the other
        // side fails. A non-null field here defers to its own equals, so vehicle and vignetteType
        // match only as their classes decide.
        _equals = true && 
            ((this.validityStart==null && other.getValidityStart()==null) || 
             (this.validityStart!=null &&
              this.validityStart.equals(other.getValidityStart()))) &&
            ((this.vehicle==null && other.getVehicle()==null) || 
             (this.vehicle!=null &&
              this.vehicle.equals(other.getVehicle()))) &&
            ((this.vignetteCategory==null && other.getVignetteCategory()==null) || 
             (this.vignetteCategory!=null &&
              this.vignetteCategory.equals(other.getVignetteCategory()))) &&
            ((this.vignetteType==null && other.getVignetteType()==null) || 
             (this.vignetteType!=null &&
              this.vignetteType.equals(other.getVignetteType())));
        // Cleared before returning so the next, unrelated comparison runs in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only during hashCode; a nested call that reaches this instance returns 0 and adds
     * nothing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums the non-null field hashes in int arithmetic starting from 1, so an all-null request
        // hashes to 1 and any overflow wraps silently.
        int _hashCode = 1;
        if (getValidityStart() != null) {
            _hashCode += getValidityStart().hashCode();
        }
        if (getVehicle() != null) {
            _hashCode += getVehicle().hashCode();
        }
        if (getVignetteCategory() != null) {
            _hashCode += getVignetteCategory().hashCode();
        }
        if (getVignetteType() != null) {
            _hashCode += getVignetteType().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
