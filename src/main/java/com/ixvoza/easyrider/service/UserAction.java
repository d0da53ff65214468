package com.ixvoza.easyrider.service;

import java.util.Calendar;

/**
 * Request that adds optional push-message and verification data to the common request fields.
 */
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
     * The first six arguments go to BasicRequest. The last two are stored here and may be null.
     */
    public UserAction(String requestId, AccountType account, Calendar dateTimeSent, Boolean useGZIP, String deviceId, String retailId, GoogleCloudMessageType googleCloudMessage, VerificationType verification) {
        super(requestId, account, dateTimeSent, useGZIP, deviceId, retailId);
        this.googleCloudMessage = googleCloudMessage;
        this.verification = verification;
    }

}
