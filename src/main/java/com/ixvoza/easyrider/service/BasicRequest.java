package com.ixvoza.easyrider.service;

/**
 * Fields every service request carries. GetParkingHistory and GetVignetteHistory extend this class
 * and pass these six values through their own constructors. Nothing here is validated, so any
 * field may be null.
 */
public class BasicRequest  {
    private java.lang.String mobileAppReqId;
    private com.ixvoza.easyrider.service.AccountType account;
    private java.util.Calendar timestamp;
    /**
     * Boxed Boolean, so null is a third state distinct from false. Code that unboxes it must
     * handle null first.
     */
    private java.lang.Boolean isRetryRequest;
    /**
     * version and language are plain strings with no format check here.
     */
    private String version;
    private String language;

    public BasicRequest() {
    }

    /**
     * Stores the account and timestamp references as given, so later changes to those objects show
     * through this request.
     */
    public BasicRequest(
           java.lang.String mobileAppReqId,
           com.ixvoza.easyrider.service.AccountType account,
           java.util.Calendar timestamp,
           java.lang.Boolean isRetryRequest,
           String version,
           String language) {
           this.mobileAppReqId = mobileAppReqId;
           this.account = account;
           this.timestamp = timestamp;
           this.isRetryRequest = isRetryRequest;
           this.version = version;
           this.language = language;
    }


    /**
     * Gets the account value for this BasicRequest.
     * 
     */
    public com.ixvoza.easyrider.service.AccountType getAccount() {
        return account;
    }


    /**
     * Sets the account value for this BasicRequest.
     * 
     */
    public void setAccount(com.ixvoza.easyrider.service.AccountType account) {
        this.account = account;
    }


    /**
     * Gets the isRetryRequest value for this BasicRequest.
     * 
     */
    public java.lang.Boolean getIsRetryRequest() {
        return isRetryRequest;
    }


    /**
     * Sets the isRetryRequest value for this BasicRequest.
     * 
     */
    public void setIsRetryRequest(java.lang.Boolean isRetryRequest) {
        this.isRetryRequest = isRetryRequest;
    }


    /**
     * Gets the mobileAppReqId value for this BasicRequest.
     * 
     */
    public java.lang.String getMobileAppReqId() {
        return mobileAppReqId;
    }


    /**
     * Sets the mobileAppReqId value for this BasicRequest.
     * 
     */
    public void setMobileAppReqId(java.lang.String mobileAppReqId) {
        this.mobileAppReqId = mobileAppReqId;
    }


    /**
     * Gets the timestamp value for this BasicRequest.
     * 
     */
    public java.util.Calendar getTimestamp() {
        return timestamp;
    }


    /**
     * Sets the timestamp value for this BasicRequest.
     * 
     */
    public void setTimestamp(java.util.Calendar timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Gets the version value for this BasicRequest.
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the version value for this BasicRequest.
     *
     * @param version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Gets the language value for this BasicRequest.
     *
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the language value for this BasicRequest.
     *
     * @param language
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
