/*
 * Holds the details of one highway vignette: its number, validity window, vehicle, category and
 * type. It is a serializable value object, filled either through setters or all at once through
 * the six-argument constructor. Its equals and hashCode cover all six fields, treating two nulls
 * as a match. Both are synchronized because each keeps per-instance state that stops it from
 * re-entering itself when objects refer back to one another.
 */
package com.ixvoza.easyrider.service;

import java.util.Calendar;

public class HighwayVignetteDetailsType  implements java.io.Serializable {
	private String vignetteNumber;
    private Calendar validityStart;
    private Calendar validityEnd;
    private VehicleType vehicle;
    private String vignetteCategory;
    private String vignetteType;
    /**
     * Holds the object being compared while equals runs, so a nested call that reaches this
     * instance again answers by identity instead of recursing; it is reset to null before equals
     * returns.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof HighwayVignetteDetailsType)) return false;
        HighwayVignetteDetailsType other = (HighwayVignetteDetailsType) obj;
         if (obj == null) return false;
        if (this == obj) return true;
        // Re-entry case: while A.equals(B) is in progress, a cycle that calls A.equals(B) again
        // returns true, but A.equals(C) returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field must be null on both sides or equal by its own equals; Calendar.equals also
        // compares calendar settings such as time zone, so the same instant in two zones does not
        // match.
        _equals = true && ((this.vignetteNumber==null && other.getVignetteNumber()==null) || 
            (this.vignetteNumber!=null &&
            this.vignetteNumber.equals(other.getVignetteNumber()))) &&
            ((this.validityStart==null && other.getValidityStart()==null) || 
            (this.validityStart!=null &&
            this.validityStart.equals(other.getValidityStart()))) &&
            ((this.validityEnd==null && other.getValidityEnd()==null) || 
            (this.validityEnd!=null &&
            this.validityEnd.equals(other.getValidityEnd()))) &&
            ((this.vehicle==null && other.getVehicle()==null) || 
            (this.vehicle!=null &&
            this.vehicle.equals(other.getVehicle()))) &&
            ((this.vignetteCategory==null && other.getVignetteCategory()==null) || 
            (this.vignetteCategory!=null &&
            this.vignetteCategory.equals(other.getVignetteCategory()))) &&
            ((this.vignetteType==null && other.getVignetteType()==null) || 
            (this.vignetteType!=null &&
            this.vignetteType.equals(other.getVignetteType())));
        __equalsCalc = null;
        return _equals;
    }

	public Calendar getValidityEnd() {
		return validityEnd;
	}

	public Calendar getValidityStart() {
		return validityStart;
	}

	public VehicleType getVehicle() {
		return vehicle;
	}

	public String getVignetteCategory() {
		return vignetteCategory;
	}

	public String getVignetteNumber() {
		return vignetteNumber;
	}

	public String getVignetteType() {
		return vignetteType;
	}

	/**
	 * Set while hashCode runs, so a cyclic call back into this instance contributes 0 instead of
	 * recursing.
	 */
	private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash, wrapping on int overflow; an empty
        // object hashes to 1, and since addition ignores order, swapping the category and type
        // strings gives the same hash.
        int _hashCode = 1;
        if (getVignetteNumber() != null) {
            _hashCode += getVignetteNumber().hashCode();
        }
        if (getValidityStart() != null) {
            _hashCode += getValidityStart().hashCode();
        }
        if (getValidityEnd() != null) {
            _hashCode += getValidityEnd().hashCode();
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

    public void setValidityEnd(Calendar validityEnd) {
		this.validityEnd = validityEnd;
	}

	public void setValidityStart(Calendar validityStart) {
		this.validityStart = validityStart;
	}

	public void setVehicle(VehicleType vehicle) {
		this.vehicle = vehicle;
	}

	public void setVignetteCategory(String vignetteCategory) {
		this.vignetteCategory = vignetteCategory;
	}

	public void setVignetteNumber(String vignetteNumber) {
		this.vignetteNumber = vignetteNumber;
	}

	public void setVignetteType(String vignetteType) {
		this.vignetteType = vignetteType;
	}

	public HighwayVignetteDetailsType() {
    }

    public HighwayVignetteDetailsType(
           String vignetteNumber,
           Calendar validityStart,
           Calendar validityEnd,
           VehicleType vehicle,
           String vignetteCategory,
           String vignetteType) {
           this.vignetteNumber = vignetteNumber;
           this.validityStart = validityStart;
           this.validityEnd = validityEnd;
           this.vehicle = vehicle;
           this.vignetteCategory = vignetteCategory;
           this.vignetteType = vignetteType;
    }

}
