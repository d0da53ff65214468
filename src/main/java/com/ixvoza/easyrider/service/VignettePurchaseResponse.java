/*
 * Response to a highway vignette purchase, adding transaction details and a discount notification
 * text to the result, notification text and timestamp of BasicResponse. equals and hashCode
 * combine the BasicResponse versions with null-safe handling of the two extra fields, and a
 * per-instance guard in each stops endless recursion when the object graph refers back to this
 * instance. Synchronizing both methods keeps the guards consistent between threads.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class VignettePurchaseResponse extends BasicResponse implements Serializable {

    private HighwayVignetteTrxDetailsType highwayVignetteTrxDetails;
    private String discountNotifText;
    /**
     * Non-null only during equals, where it records the object being compared.
     */
    private Object __equalsCalc = null;
    /**
     * Set for the duration of hashCode so a re-entrant call can detect it.
     */
    private boolean __hashCodeCalc = false;

    public VignettePurchaseResponse() {
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof VignettePurchaseResponse)) return false;
        VignettePurchaseResponse other = (VignettePurchaseResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // While a comparison is already running, a repeated call passes only for that same object
        // and fails for any other.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two nulls match, a null on this side against a value on the other fails, and otherwise
        // the values' own equals decides.
        _equals = super.equals(obj) &&
                ((this.highwayVignetteTrxDetails == null && other.getHighwayVignetteTrxDetails() == null) ||
                        (this.highwayVignetteTrxDetails != null &&
                                this.highwayVignetteTrxDetails.equals(other.getHighwayVignetteTrxDetails()))) &&
                ((this.discountNotifText == null && other.getDiscountNotifText() == null) ||
                        (this.discountNotifText != null &&
                                this.discountNotifText.equals(other.getDiscountNotifText())));
        // Resetting the guard before returning keeps later comparisons from being cut short.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Gets the discountNotifText value for this VignettePurchaseResponse.
     *
     * @return discountNotifText
     */
    public String getDiscountNotifText() {
        return this.discountNotifText;
    }

    /**
     * Gets the highwayVignetteTrxDetails value for this VignettePurchaseResponse.
     *
     * @return highwayVignetteTrxDetails
     */
    public HighwayVignetteTrxDetailsType getHighwayVignetteTrxDetails() {
        return this.highwayVignetteTrxDetails;
    }

    @Override
    public synchronized int hashCode() {
        // Returning 0 on re-entry breaks a hash cycle through this object.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds each non-null field's hash to the base one with wrapping int arithmetic, so a null
        // field adds nothing and two responses differing only in a null versus an empty discount
        // text still differ by the empty string's hash of 0, giving equal sums.
        int _hashCode = super.hashCode();
        if (getHighwayVignetteTrxDetails() != null) {
            _hashCode += getHighwayVignetteTrxDetails().hashCode();
        }
        if (getDiscountNotifText() != null) {
            _hashCode += getDiscountNotifText().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Sets the discountNotifText value for this VignettePurchaseResponse.
     *
     * @param discountNotifText
     */
    public void setDiscountNotifText(String discountNotifText) {
        this.discountNotifText = discountNotifText;
    }

    /**
     * Sets the highwayVignetteTrxDetails value for this VignettePurchaseResponse.
     *
     * @param highwayVignetteTrxDetails
     */
    public void setHighwayVignetteTrxDetails(HighwayVignetteTrxDetailsType highwayVignetteTrxDetails) {
        this.highwayVignetteTrxDetails = highwayVignetteTrxDetails;
    }

    public VignettePurchaseResponse(ResultType result, String notifText, Calendar timestamp, HighwayVignetteTrxDetailsType highwayVignetteTrxDetails, String discountNotifText) {
        super(result, notifText, timestamp);
        this.highwayVignetteTrxDetails = highwayVignetteTrxDetails;
        this.discountNotifText = discountNotifText;
    }

}
