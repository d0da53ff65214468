package com.ixvoza.easyrider.service;

import java.util.Calendar;

/**
 * One vignette transaction record. Equality and hashing cover seven fields and recurse into the
 * nested details and cost objects. visibility is not part of either, so two records that differ
 * only in visibility are equal.
 */
public class HighwayVignetteTrxDetailsType  implements java.io.Serializable {
	private String MSISDN;
    private String ECFId;
    private String NMFRId;
    private Calendar trxStart;
    private Calendar trxEnd;
    private HighwayVignetteDetailsType highwayVignetteDetails;
    private CostInfoTypeInVignette costInfo;
    private Boolean visibility;

    public HighwayVignetteTrxDetailsType() {
        // The no-argument constructor starts visibility at FALSE rather than null. The
        // seven-argument constructor does not set visibility.
        visibility = Boolean.FALSE;
    }

    public HighwayVignetteTrxDetailsType(
           String MSISDN,
           String ECFId,
           String NMFRId,
           Calendar trxStart,
           Calendar trxEnd,
           HighwayVignetteDetailsType highwayVignetteDetails,
           CostInfoTypeInVignette costInfo) {
           this.MSISDN = MSISDN;
           this.ECFId = ECFId;
           this.NMFRId = NMFRId;
           this.trxStart = trxStart;
           this.trxEnd = trxEnd;
           this.highwayVignetteDetails = highwayVignetteDetails;
           this.costInfo = costInfo;
    }


    /**
     * Gets the MSISDN value for this HighwayVignetteTrxDetailsType.
     * 
     * @return MSISDN
     */
    public String getMSISDN() {
        return MSISDN;
    }


    /**
     * Sets the MSISDN value for this HighwayVignetteTrxDetailsType.
     * 
     * @param MSISDN
     */
    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }


    /**
     * Gets the ECFId value for this HighwayVignetteTrxDetailsType.
     * 
     * @return ECFId
     */
    public String getECFId() {
        return ECFId;
    }


    /**
     * Sets the ECFId value for this HighwayVignetteTrxDetailsType.
     * 
     * @param ECFId
     */
    public void setECFId(String ECFId) {
        this.ECFId = ECFId;
    }


    /**
     * Gets the NMFRId value for this HighwayVignetteTrxDetailsType.
     * 
     * @return NMFRId
     */
    public String getNMFRId() {
        return NMFRId;
    }


    /**
     * Sets the NMFRId value for this HighwayVignetteTrxDetailsType.
     * 
     * @param NMFRId
     */
    public void setNMFRId(String NMFRId) {
        this.NMFRId = NMFRId;
    }


    /**
     * Gets the trxStart value for this HighwayVignetteTrxDetailsType.
     * 
     * @return trxStart
     */
    public Calendar getTrxStart() {
        return trxStart;
    }


    /**
     * Sets the trxStart value for this HighwayVignetteTrxDetailsType.
     * 
     * @param trxStart
     */
    public void setTrxStart(Calendar trxStart) {
        this.trxStart = trxStart;
    }


    /**
     * Gets the trxEnd value for this HighwayVignetteTrxDetailsType.
     * 
     * @return trxEnd
     */
    public Calendar getTrxEnd() {
        return trxEnd;
    }


    /**
     * Sets the trxEnd value for this HighwayVignetteTrxDetailsType.
     * 
     * @param trxEnd
     */
    public void setTrxEnd(Calendar trxEnd) {
        this.trxEnd = trxEnd;
    }


    /**
     * Gets the highwayVignetteDetails value for this HighwayVignetteTrxDetailsType.
     * 
     * @return highwayVignetteDetails
     */
    public HighwayVignetteDetailsType getHighwayVignetteDetails() {
        return highwayVignetteDetails;
    }


    /**
     * Sets the highwayVignetteDetails value for this HighwayVignetteTrxDetailsType.
     * 
     * @param highwayVignetteDetails
     */
    public void setHighwayVignetteDetails(HighwayVignetteDetailsType highwayVignetteDetails) {
        this.highwayVignetteDetails = highwayVignetteDetails;
    }


    /**
     * Gets the costInfo value for this HighwayVignetteTrxDetailsType.
     * 
     * @return costInfo
     */
    public CostInfoTypeInVignette getCostInfo() {
        return costInfo;
    }


    /**
     * Sets the costInfo value for this HighwayVignetteTrxDetailsType.
     * 
     * @param costInfo
     */
    public void setCostInfo(CostInfoTypeInVignette costInfo) {
        this.costInfo = costInfo;
    }

    private Object __equalsCalc = null;
    /**
     * Synchronized because the re-entry guard lives in the instance. The comparison calls equals
     * on the nested HighwayVignetteDetailsType and CostInfoTypeInVignette, which can lock those
     * objects too. Null fails the instanceof test before the cast is used.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof HighwayVignetteTrxDetailsType)) return false;
        HighwayVignetteTrxDetailsType other = (HighwayVignetteTrxDetailsType) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Re-entered through a cycle: this counts as equal only if the comparand is the same
        // object already being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.MSISDN==null && other.getMSISDN()==null) || 
             (this.MSISDN!=null &&
              this.MSISDN.equals(other.getMSISDN()))) &&
            ((this.ECFId==null && other.getECFId()==null) || 
             (this.ECFId!=null &&
              this.ECFId.equals(other.getECFId()))) &&
            ((this.NMFRId==null && other.getNMFRId()==null) || 
             (this.NMFRId!=null &&
              this.NMFRId.equals(other.getNMFRId()))) &&
            ((this.trxStart==null && other.getTrxStart()==null) || 
             (this.trxStart!=null &&
              this.trxStart.equals(other.getTrxStart()))) &&
            ((this.trxEnd==null && other.getTrxEnd()==null) || 
             (this.trxEnd!=null &&
              this.trxEnd.equals(other.getTrxEnd()))) &&
            ((this.highwayVignetteDetails==null && other.getHighwayVignetteDetails()==null) || 
             (this.highwayVignetteDetails!=null &&
              this.highwayVignetteDetails.equals(other.getHighwayVignetteDetails()))) &&
            ((this.costInfo==null && other.getCostInfo()==null) || 
             (this.costInfo!=null &&
              this.costInfo.equals(other.getCostInfo())));
        // Reset so a later comparison is evaluated from scratch.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Adds the hashes of the seven compared fields to a base of 1. With only MSISDN set, the
     * result is 1 + MSISDN.hashCode(). Sums may overflow and wrap.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // A nested call while this hash is being computed returns 0 instead of recursing
            // forever.
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getMSISDN() != null) {
            _hashCode += getMSISDN().hashCode();
        }
        if (getECFId() != null) {
            _hashCode += getECFId().hashCode();
        }
        if (getNMFRId() != null) {
            _hashCode += getNMFRId().hashCode();
        }
        if (getTrxStart() != null) {
            _hashCode += getTrxStart().hashCode();
        }
        if (getTrxEnd() != null) {
            _hashCode += getTrxEnd().hashCode();
        }
        if (getHighwayVignetteDetails() != null) {
            _hashCode += getHighwayVignetteDetails().hashCode();
        }
        if (getCostInfo() != null) {
            _hashCode += getCostInfo().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

	/**
	 * Not covered by equals or hashCode, so changing it never moves an instance within a
	 * hash-based collection.
	 */
	public void setVisibility(Boolean visibility) {
		this.visibility = visibility;
	}

	public Boolean getVisibility() {
		return visibility;
	}

}
