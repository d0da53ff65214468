/*
 * Request that adds lastStartTime, lastECFId, refECFId and refMobileAppReqId to the inherited
 * request fields, with field-by-field equals and an additive hashCode. Both methods are
 * synchronized and guarded by flags, so a repeated call on the same object while one runs returns
 * early instead of recursing.
 */
package com.ixvoza.easyrider.service;

public class GetParkingHistory  extends com.ixvoza.easyrider.service.BasicRequest  implements java.io.Serializable {
    private java.util.Calendar lastStartTime;
    private java.lang.String lastECFId;
    private java.lang.String refECFId;
    private java.lang.String refMobileAppReqId;

    public GetParkingHistory() {
    }

    /**
     * Passes the six shared request values to the superclass first, then stores the four fields as
     * given; any of them may be null.
     */
    public GetParkingHistory(
           java.lang.String mobileAppReqId,
           com.ixvoza.easyrider.service.AccountType account,
           java.util.Calendar timestamp,
           java.lang.Boolean isRetryRequest,
           String version,
           String language,
           java.util.Calendar lastStartTime,
           java.lang.String lastECFId,
           java.lang.String refECFId,
           java.lang.String refMobileAppReqId) {
        super(
            mobileAppReqId,
            account,
            timestamp,
            isRetryRequest,version,language);
        this.lastStartTime = lastStartTime;
        this.lastECFId = lastECFId;
        this.refECFId = refECFId;
        this.refMobileAppReqId = refMobileAppReqId;
    }


    /**
     * Gets the lastECFId value for this GetParkingHistory.
     * 
     */
    public java.lang.String getLastECFId() {
        return lastECFId;
    }


    /**
     * Sets the lastECFId value for this GetParkingHistory.
     * 
     */
    public void setLastECFId(java.lang.String lastECFId) {
        this.lastECFId = lastECFId;
    }


    /**
     * Gets the lastStartTime value for this GetParkingHistory.
     * 
     */
    public java.util.Calendar getLastStartTime() {
        return lastStartTime;
    }


    /**
     * Sets the lastStartTime value for this GetParkingHistory.
     * 
     */
    public void setLastStartTime(java.util.Calendar lastStartTime) {
        this.lastStartTime = lastStartTime;
    }


    /**
     * Gets the refECFId value for this GetParkingHistory.
     * 
     */
    public java.lang.String getRefECFId() {
        return refECFId;
    }


    /**
     * Sets the refECFId value for this GetParkingHistory.
     * 
     */
    public void setRefECFId(java.lang.String refECFId) {
        this.refECFId = refECFId;
    }


    /**
     * Gets the refMobileAppReqId value for this GetParkingHistory.
     * 
     */
    public java.lang.String getRefMobileAppReqId() {
        return refMobileAppReqId;
    }


    /**
     * Sets the refMobileAppReqId value for this GetParkingHistory.
     * 
     */
    public void setRefMobileAppReqId(java.lang.String refMobileAppReqId) {
        this.refMobileAppReqId = refMobileAppReqId;
    }

    /**
     * Argument of the equals call under way, or null when none runs; checked to stop a nested call
     * from comparing again.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument fails instanceof and returns false here.
        if (!(obj instanceof GetParkingHistory)) return false;
        GetParkingHistory other = (GetParkingHistory) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested call during a running comparison returns true only for the same argument
        // already being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The superclass result must hold, and each field pair counts as equal when both are null
        // or this side is non-null and equals the other's; for example a null refECFId here
        // against "A" there gives false, while "A" against "A" gives true.
        _equals = super.equals(obj) && 
            ((this.lastStartTime==null && other.getLastStartTime()==null) || 
             (this.lastStartTime!=null &&
              this.lastStartTime.equals(other.getLastStartTime()))) &&
            ((this.lastECFId==null && other.getLastECFId()==null) || 
             (this.lastECFId!=null &&
              this.lastECFId.equals(other.getLastECFId()))) &&
            ((this.refECFId==null && other.getRefECFId()==null) || 
             (this.refECFId!=null &&
              this.refECFId.equals(other.getRefECFId()))) &&
            ((this.refMobileAppReqId==null && other.getRefMobileAppReqId()==null) || 
             (this.refMobileAppReqId!=null &&
              this.refMobileAppReqId.equals(other.getRefMobileAppReqId())));
        // Reset so later calls take the full comparison path.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returns 0 to a call made again while this hashCode is running.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the superclass hash and adds the hash of each non-null field, so null fields
        // contribute nothing; sums beyond the int range wrap.
        int _hashCode = super.hashCode();
        if (getLastStartTime() != null) {
            _hashCode += getLastStartTime().hashCode();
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
        // Cleared so the next call computes the hash again instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

}
