package com.ixvoza.easyrider.service;

/**
 * Parking cost figures. The two expected amounts are primitives and read as 0.0 when unset. The
 * other six are boxed Doubles that stay null when absent. There is no equals or hashCode override,
 * so two instances with equal amounts are distinct.
 */
public class CostInfoTypeInParking  implements java.io.Serializable {
    /**
     * Primitive, so it can never be null. An unset value is indistinguishable from a real 0.0.
     */
    private double expectedParkingCost;
    private double expectedComfortFee;
    /**
     * Boxed, so null means the amount was not given. Unboxing it without a check throws
     * NullPointerException.
     */
    private java.lang.Double expectedDiscountedParkingCost;
    private java.lang.Double expectedDiscountedComfortFee;
    private java.lang.Double parkingCost;
    private java.lang.Double comfortFee;
    private java.lang.Double discountedParkingCost;
    private java.lang.Double discountedComfortFee;

    public CostInfoTypeInParking() {
    }

    /**
     * A null Double argument is stored as null. A null Double passed for either of the two double
     * parameters throws NullPointerException when it is unboxed.
     */
    public CostInfoTypeInParking(
           double expectedParkingCost,
           double expectedComfortFee,
           java.lang.Double expectedDiscountedParkingCost,
           java.lang.Double expectedDiscountedComfortFee,
           java.lang.Double parkingCost,
           java.lang.Double comfortFee,
           java.lang.Double discountedParkingCost,
           java.lang.Double discountedComfortFee) {
           this.expectedParkingCost = expectedParkingCost;
           this.expectedComfortFee = expectedComfortFee;
           this.expectedDiscountedParkingCost = expectedDiscountedParkingCost;
           this.expectedDiscountedComfortFee = expectedDiscountedComfortFee;
           this.parkingCost = parkingCost;
           this.comfortFee = comfortFee;
           this.discountedParkingCost = discountedParkingCost;
           this.discountedComfortFee = discountedComfortFee;
    }


    /**
     * Gets the comfortFee value for this CostInfoTypeInParking.
     * 
     */
    public java.lang.Double getComfortFee() {
        // May return null; assigning the result to a double throws NullPointerException.
        return comfortFee;
    }


    /**
     * Sets the comfortFee value for this CostInfoTypeInParking.
     * 
     */
    public void setComfortFee(java.lang.Double comfortFee) {
        this.comfortFee = comfortFee;
    }


    /**
     * Gets the discountedComfortFee value for this CostInfoTypeInParking.
     * 
     */
    public java.lang.Double getDiscountedComfortFee() {
        return discountedComfortFee;
    }


    /**
     * Sets the discountedComfortFee value for this CostInfoTypeInParking.
     * 
     */
    public void setDiscountedComfortFee(java.lang.Double discountedComfortFee) {
        this.discountedComfortFee = discountedComfortFee;
    }


    /**
     * Gets the discountedParkingCost value for this CostInfoTypeInParking.
     * 
     */
    public java.lang.Double getDiscountedParkingCost() {
        return discountedParkingCost;
    }


    /**
     * Sets the discountedParkingCost value for this CostInfoTypeInParking.
     * 
     */
    public void setDiscountedParkingCost(java.lang.Double discountedParkingCost) {
        this.discountedParkingCost = discountedParkingCost;
    }


    /**
     * Gets the expectedComfortFee value for this CostInfoTypeInParking.
     * 
     */
    public double getExpectedComfortFee() {
        return expectedComfortFee;
    }


    /**
     * Sets the expectedComfortFee value for this CostInfoTypeInParking.
     * 
     */
    public void setExpectedComfortFee(double expectedComfortFee) {
        this.expectedComfortFee = expectedComfortFee;
    }


    /**
     * Gets the expectedDiscountedComfortFee value for this CostInfoTypeInParking.
     * 
     */
    public java.lang.Double getExpectedDiscountedComfortFee() {
        return expectedDiscountedComfortFee;
    }


    /**
     * Sets the expectedDiscountedComfortFee value for this CostInfoTypeInParking.
     * 
     */
    public void setExpectedDiscountedComfortFee(java.lang.Double expectedDiscountedComfortFee) {
        this.expectedDiscountedComfortFee = expectedDiscountedComfortFee;
    }


    /**
     * Gets the expectedDiscountedParkingCost value for this CostInfoTypeInParking.
     * 
     */
    public java.lang.Double getExpectedDiscountedParkingCost() {
        return expectedDiscountedParkingCost;
    }


    /**
     * Sets the expectedDiscountedParkingCost value for this CostInfoTypeInParking.
     * 
     */
    public void setExpectedDiscountedParkingCost(java.lang.Double expectedDiscountedParkingCost) {
        this.expectedDiscountedParkingCost = expectedDiscountedParkingCost;
    }


    /**
     * Gets the expectedParkingCost value for this CostInfoTypeInParking.
     * 
     */
    public double getExpectedParkingCost() {
        // Never null; returns 0.0 when the value was never set.
        return expectedParkingCost;
    }


    /**
     * Sets the expectedParkingCost value for this CostInfoTypeInParking.
     * 
     */
    public void setExpectedParkingCost(double expectedParkingCost) {
        this.expectedParkingCost = expectedParkingCost;
    }


    /**
     * Gets the parkingCost value for this CostInfoTypeInParking.
     * 
     */
    public java.lang.Double getParkingCost() {
        return parkingCost;
    }


    /**
     * Sets the parkingCost value for this CostInfoTypeInParking.
     * 
     */
    public void setParkingCost(java.lang.Double parkingCost) {
        this.parkingCost = parkingCost;
    }

}
