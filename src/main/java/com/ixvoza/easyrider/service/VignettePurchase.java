/*
 * Request for a highway vignette purchase that adds purchase details and an SMS notification flag
 * to the common fields of BasicRequest. equals and hashCode build on BasicRequest's versions plus
 * null-safe handling of the two extra fields, and each uses a per-instance guard field so a call
 * that loops back to this object through a reference cycle ends instead of recursing. Both are
 * synchronized, so another thread never sees a guard set mid-call.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class VignettePurchase extends BasicRequest implements Serializable {

    private HighwayVignettePurchaseRequestDetailsType highwayVignettePurchaseRequestDetails;
    private Boolean SMSNotifRequired;
    /**
     * Holds the object under comparison while equals runs and is null otherwise.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode is running on this instance.
     */
    private boolean __hashCodeCalc = false;

    public VignettePurchase() {
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof VignettePurchase)) return false;
        VignettePurchase other = (VignettePurchase) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested call during an ongoing comparison counts as equal only when it is against the
        // same object again, which closes a cycle.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each extra field matches when both sides are null or when this side's value equals the
        // other's, so null here against a non-null value there gives false.
        _equals = super.equals(obj) &&
                ((this.highwayVignettePurchaseRequestDetails == null && other.getHighwayVignettePurchaseRequestDetails() == null) ||
                        (this.highwayVignettePurchaseRequestDetails != null &&
                                this.highwayVignettePurchaseRequestDetails.equals(other.getHighwayVignettePurchaseRequestDetails()))) &&
                ((this.SMSNotifRequired == null && other.getSMSNotifRequired() == null) ||
                        (this.SMSNotifRequired != null &&
                                this.SMSNotifRequired.equals(other.getSMSNotifRequired())));
        // Clearing the guard lets the next, unrelated comparison run in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Gets the highwayVignettePurchaseRequestDetails value for this VignettePurchase.
     *
     * @return highwayVignettePurchaseRequestDetails
     */
    public HighwayVignettePurchaseRequestDetailsType getHighwayVignettePurchaseRequestDetails() {
        return this.highwayVignettePurchaseRequestDetails;
    }

    /**
     * Gets the SMSNotifRequired value for this VignettePurchase.
     *
     * @return SMSNotifRequired
     */
    public Boolean getSMSNotifRequired() {
        return this.SMSNotifRequired;
    }

    @Override
    public synchronized int hashCode() {
        // A nested call from a cycle contributes 0, so the outer sum stays finite.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sum of the base hash and each non-null field hash, wrapping on int overflow; with
        // SMSNotifRequired set to Boolean.TRUE (hash 1231) and no details, the result is the base
        // hash plus 1231.
        int _hashCode = super.hashCode();
        if (getHighwayVignettePurchaseRequestDetails() != null) {
            _hashCode += getHighwayVignettePurchaseRequestDetails().hashCode();
        }
        if (getSMSNotifRequired() != null) {
            _hashCode += getSMSNotifRequired().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Sets the highwayVignettePurchaseRequestDetails value for this VignettePurchase.
     *
     * @param highwayVignettePurchaseRequestDetails
     */
    public void setHighwayVignettePurchaseRequestDetails(HighwayVignettePurchaseRequestDetailsType highwayVignettePurchaseRequestDetails) {
        this.highwayVignettePurchaseRequestDetails = highwayVignettePurchaseRequestDetails;
    }

    /**
     * Sets the SMSNotifRequired value for this VignettePurchase.
     *
     * @param SMSNotifRequired
     */
    public void setSMSNotifRequired(Boolean SMSNotifRequired) {
        this.SMSNotifRequired = SMSNotifRequired;
    }

    public VignettePurchase(String mobileAppReqId, AccountType account, Calendar timestamp, Boolean isRetryRequest, String version, String language, HighwayVignettePurchaseRequestDetailsType highwayVignettePurchaseRequestDetails, Boolean SMSNotifRequired) {
        super(mobileAppReqId, account, timestamp, isRetryRequest, version, language);
        this.highwayVignettePurchaseRequestDetails = highwayVignettePurchaseRequestDetails;
        this.SMSNotifRequired = SMSNotifRequired;
    }

}
