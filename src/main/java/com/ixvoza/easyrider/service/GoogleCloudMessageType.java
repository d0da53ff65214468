package com.ixvoza.easyrider.service;

/**
 * Carries a single GCMToken string. It is not checked here, so it may be null or empty.
 */
public class GoogleCloudMessageType implements java.io.Serializable {
    private java.lang.String GCMToken;

    public GoogleCloudMessageType() {
    }

    public GoogleCloudMessageType(
           java.lang.String GCMToken) {
           this.GCMToken = GCMToken;
    }


    /**
     * Gets the GCMToken value for this GoogleCloudMessageType.
     * 
     */
    public java.lang.String getGCMToken() {
        return GCMToken;
    }


    /**
     * Sets the GCMToken value for this GoogleCloudMessageType.
     * 
     */
    public void setGCMToken(java.lang.String GCMToken) {
        this.GCMToken = GCMToken;
    }

}
