/*
 * Holds four double amounts with value equality and a matching hash. equals and hashCode are
 * synchronized on the instance, and each sets a flag while it runs so that a call made again on
 * the same object returns early instead of recursing; the flags are reset before returning.
 */
package com.ixvoza.easyrider.service;

public class CostInfoTypeInVignette  implements java.io.Serializable {
    private double highwayVignetteCost;
    private double comfortFee;
    private double discountedHighwayVignetteCost;
    private double discountedComfortFee;

    /**
     * Leaves all four amounts at 0.0.
     */
    public CostInfoTypeInVignette() {
    }

    public CostInfoTypeInVignette(
           double highwayVignetteCost,
           double comfortFee,
           double discountedHighwayVignetteCost,
           double discountedComfortFee) {
           this.highwayVignetteCost = highwayVignetteCost;
           this.comfortFee = comfortFee;
           this.discountedHighwayVignetteCost = discountedHighwayVignetteCost;
           this.discountedComfortFee = discountedComfortFee;
    }


    /**
     * Gets the comfortFee value for this CostInfoTypeInVignette.
     * 
     */
    public double getComfortFee() {
        return comfortFee;
    }


    /**
     * Sets the comfortFee value for this CostInfoTypeInVignette.
     * 
     */
    public void setComfortFee(double comfortFee) {
        this.comfortFee = comfortFee;
    }


    /**
     * Gets the discountedComfortFee value for this CostInfoTypeInVignette.
     * 
     */
    public double getDiscountedComfortFee() {
        return discountedComfortFee;
    }


    /**
     * Sets the discountedComfortFee value for this CostInfoTypeInVignette.
     * 
     */
    public void setDiscountedComfortFee(double discountedComfortFee) {
        this.discountedComfortFee = discountedComfortFee;
    }


    /**
     * Gets the discountedHighwayVignetteCost value for this CostInfoTypeInVignette.
     * 
     */
    public double getDiscountedHighwayVignetteCost() {
        return discountedHighwayVignetteCost;
    }


    /**
     * Sets the discountedHighwayVignetteCost value for this CostInfoTypeInVignette.
     * 
     */
    public void setDiscountedHighwayVignetteCost(double discountedHighwayVignetteCost) {
        this.discountedHighwayVignetteCost = discountedHighwayVignetteCost;
    }


    /**
     * Gets the highwayVignetteCost value for this CostInfoTypeInVignette.
     * 
     */
    public double getHighwayVignetteCost() {
        return highwayVignetteCost;
    }


    /**
     * Sets the highwayVignetteCost value for this CostInfoTypeInVignette.
     * 
     */
    public void setHighwayVignetteCost(double highwayVignetteCost) {
        this.highwayVignetteCost = highwayVignetteCost;
    }

    /**
     * Holds the argument of the equals call in progress; null when none is running.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // Null and objects of other types fail this test, so they are unequal.
        if (!(obj instanceof CostInfoTypeInVignette)) return false;
        CostInfoTypeInVignette other = (CostInfoTypeInVignette) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested call on this object while a comparison runs answers by identity with the
        // pending argument rather than comparing again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Fields are compared with ==, so each amount must match exactly; for example 1.5 against
        // 1.50000001 makes the objects unequal.
        _equals = true &&
            this.highwayVignetteCost == other.getHighwayVignetteCost() &&
            this.comfortFee == other.getComfortFee() &&
            this.discountedHighwayVignetteCost == other.getDiscountedHighwayVignetteCost() &&
            this.discountedComfortFee == other.getDiscountedComfortFee();
        // Cleared so the next call compares fields instead of taking the nested-call path.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Re-entry during a running hashCode yields 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums the Double hash of each amount onto 1; with all four amounts at 0.0 each term is 0
        // and the result is 1. Int overflow wraps without error.
        int _hashCode = 1;
        _hashCode += new Double(getHighwayVignetteCost()).hashCode();
        _hashCode += new Double(getComfortFee()).hashCode();
        _hashCode += new Double(getDiscountedHighwayVignetteCost()).hashCode();
        _hashCode += new Double(getDiscountedComfortFee()).hashCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

}
