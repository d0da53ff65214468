package com.ixvoza.easyrider.service;

/**
 * Identifies the account a request is made for by accountId and MSISDN. Neither constructor nor
 * setter checks its input, so either field may be null or empty.
 */
public class AccountType  {
    private java.lang.String accountId;
    private java.lang.String MSISDN;

    public AccountType() {
    }

    public AccountType(
           java.lang.String accountId,
           java.lang.String MSISDN) {
           this.accountId = accountId;
           this.MSISDN = MSISDN;
    }


    /**
     * Gets the accountId value for this AccountType.
     * 
     */
    public java.lang.String getAccountId() {
        return accountId;
    }


    /**
     * Sets the accountId value for this AccountType.
     * 
     */
    public void setAccountId(java.lang.String accountId) {
        this.accountId = accountId;
    }


    /**
     * Gets the MSISDN value for this AccountType.
     * 
     */
    public java.lang.String getMSISDN() {
        return MSISDN;
    }


    /**
     * Sets the MSISDN value for this AccountType.
     * 
     */
    public void setMSISDN(java.lang.String MSISDN) {
        this.MSISDN = MSISDN;
    }

}
