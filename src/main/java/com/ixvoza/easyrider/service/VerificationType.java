/*
 * Serializable pair of a registration id and a verification code, stored without checks and set
 * either together through the two-argument constructor or one at a time through setters.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;

public class VerificationType implements Serializable {

    private String registrationId;
    private String verificationCode;

    public VerificationType() {
    }

    public String getRegistrationId() {
        return this.registrationId;
    }

    public String getVerificationCode() {
        return this.verificationCode;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public VerificationType(String registrationId, String verificationCode) {
        this.registrationId = registrationId;
        this.verificationCode = verificationCode;
    }

}
