/*
 * Request object that adds a cloud message part and a verification part to the common request
 * fields held by BasicRequest. With the no-argument constructor both extra fields start null and
 * are filled by setters instead.
 */
package com.ixvoza.easyrider.service;

import java.util.Calendar;

public class UserAction extends BasicRequest {

    private GoogleCloudMessageType googleCloudMessage;
    private VerificationType verification;

    public UserAction() {
    }

    public GoogleCloudMessageType getGoogleCloudMessage() {
        return this.googleCloudMessage;
    }

    public VerificationType getVerification() {
        return this.verification;
    }

    public void setGoogleCloudMessage(GoogleCloudMessageType googleCloudMessage) {
        this.googleCloudMessage = googleCloudMessage;
    }

    public void setVerification(VerificationType verification) {
        this.verification = verification;
    }

    /**
     * The first six arguments go unchanged to the BasicRequest constructor, and only the last two
     * are stored here.
     */
    public UserAction(String mobileAppReqId, AccountType account, Calendar timestamp, Boolean isRetryRequest, String version, String language, GoogleCloudMessageType googleCloudMessage, VerificationType verification) {
        super(mobileAppReqId, account, timestamp, isRetryRequest, version, language);
        this.googleCloudMessage = googleCloudMessage;
        this.verification = verification;
    }

}
