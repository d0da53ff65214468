/*
 * Request that extends the inherited request fields with fromTime, lastECFId, refECFId and
 * refMobileAppReqId, all strings. equals compares these four pairwise after the superclass check,
 * and hashCode adds their hashes to the superclass hash; both methods are synchronized and set a
 * flag while running, so a re-entrant call on the same object returns early.
 */
package com.ixvoza.easyrider.service;

public class GetVignetteHistory  extends com.ixvoza.easyrider.service.BasicRequest  implements java.io.Serializable {
    private java.lang.String fromTime;
    private java.lang.String lastECFId;
    private java.lang.String refECFId;
    private java.lang.String refMobileAppReqId;

    public GetVignetteHistory() {
    }

    /**
     * The superclass receives the six common values first; the four extra strings are stored
     * unchecked and may be null.
     */
    public GetVignetteHistory(
           java.lang.String mobileAppReqId,
           com.ixvoza.easyrider.service.AccountType account,
           java.util.Calendar timestamp,
           java.lang.Boolean isRetryRequest,
           String version,
           String language,
           java.lang.String fromTime,
           java.lang.String lastECFId,
           java.lang.String refECFId,
           java.lang.String refMobileAppReqId) {
        super(
            mobileAppReqId,
            account,
            timestamp,
            isRetryRequest,version,language);
        // fromTime is kept as plain text, not parsed, so its format is whatever the caller
        // supplies.
        this.fromTime = fromTime;
        this.lastECFId = lastECFId;
        this.refECFId = refECFId;
        this.refMobileAppReqId = refMobileAppReqId;
    }


    /**
     * Gets the fromTime value for this GetVignetteHistory.
     * 
     */
    public java.lang.String getFromTime() {
        return fromTime;
    }


    /**
     * Sets the fromTime value for this GetVignetteHistory.
     * 
     */
    public void setFromTime(java.lang.String fromTime) {
        this.fromTime = fromTime;
    }


    /**
     * Gets the lastECFId value for this GetVignetteHistory.
     * 
     */
    public java.lang.String getLastECFId() {
        return lastECFId;
    }


    /**
     * Sets the lastECFId value for this GetVignetteHistory.
     * 
     */
    public void setLastECFId(java.lang.String lastECFId) {
        this.lastECFId = lastECFId;
    }


    /**
     * Gets the refECFId value for this GetVignetteHistory.
     * 
     */
    public java.lang.String getRefECFId() {
        return refECFId;
    }


    /**
     * Sets the refECFId value for this GetVignetteHistory.
     * 
     */
    public void setRefECFId(java.lang.String refECFId) {
        this.refECFId = refECFId;
    }


    /**
     * Gets the refMobileAppReqId value for this GetVignetteHistory.
     * 
     */
    public java.lang.String getRefMobileAppReqId() {
        return refMobileAppReqId;
    }


    /**
     * Sets the refMobileAppReqId value for this GetVignetteHistory.
     * 
     */
    public void setRefMobileAppReqId(java.lang.String refMobileAppReqId) {
        this.refMobileAppReqId = refMobileAppReqId;
    }

    /**
     * Non-null only while equals is running on this object.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetVignetteHistory)) return false;
        GetVignetteHistory other = (GetVignetteHistory) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Re-entry during a comparison answers by identity against the pending argument.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field pair matches when both sides are null, or this side is non-null and equal by
        // String.equals; so fromTime "x" against null fails, while null against null passes. The
        // comparison is case-sensitive.
        _equals = super.equals(obj) && 
            ((this.fromTime==null && other.getFromTime()==null) || 
             (this.fromTime!=null &&
              this.fromTime.equals(other.getFromTime()))) &&
            ((this.lastECFId==null && other.getLastECFId()==null) || 
             (this.lastECFId!=null &&
              this.lastECFId.equals(other.getLastECFId()))) &&
            ((this.refECFId==null && other.getRefECFId()==null) || 
             (this.refECFId!=null &&
              this.refECFId.equals(other.getRefECFId()))) &&
            ((this.refMobileAppReqId==null && other.getRefMobileAppReqId()==null) || 
             (this.refMobileAppReqId!=null &&
              this.refMobileAppReqId.equals(other.getRefMobileAppReqId())));
        // Must be reset before returning, or every later equals call would only test identity.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A nested call while hashing is in progress gets 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds the String hashes of the non-null fields to the superclass hash; for example a lone
        // fromTime "a" adds 97.
        int _hashCode = super.hashCode();
        if (getFromTime() != null) {
            _hashCode += getFromTime().hashCode();
        }
        if (getLastECFId() != null) {
            _hashCode += getLastECFId().hashCode();
        }
        if (getRefECFId() != null) {
            _hashCode += getRefECFId().hashCode();
        }
        if (getRefMobileAppReqId() != null) {
            _hashCode += getRefMobileAppReqId().hashCode();
        }
        // Reset so the next call computes a real hash.
        __hashCodeCalc = false;
        return _hashCode;
    }
}
