/*
 * Serializable response object that carries a verification part and an account on top of the
 * result, notification text and timestamp kept by BasicResponse.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class UserActionResponse extends BasicResponse implements Serializable {

    private VerificationType verification;
    private AccountType account;

    public UserActionResponse() {
    }

    public AccountType getAccount() {
        return this.account;
    }

    public VerificationType getVerification() {
        return this.verification;
    }

    public void setAccount(AccountType account) {
        this.account = account;
    }

    public void setVerification(VerificationType verification) {
        this.verification = verification;
    }

    /**
     * Result, notification text and timestamp are passed to BasicResponse, while verification and
     * account are kept here.
     */
    public UserActionResponse(ResultType result, String notifText, Calendar timestamp, VerificationType verification, AccountType account) {
        super(result, notifText, timestamp);
        this.verification = verification;
        this.account = account;
    }

}
