package com.ixvoza.easyrider.service;

/**
 * Common part of every service response: the result, the notice text and a timestamp. The history
 * and vehicle responses extend this class.
 */
public class BasicResponse implements java.io.Serializable {
    private com.ixvoza.easyrider.service.ResultType result;
    private java.lang.String notifText;
    private java.util.Calendar timestamp;

    /**
     * Leaves all three fields null until they are set.
     */
    public BasicResponse() {
    }

    public BasicResponse(
           com.ixvoza.easyrider.service.ResultType result,
           java.lang.String notifText,
           java.util.Calendar timestamp) {
           this.result = result;
           this.notifText = notifText;
           this.timestamp = timestamp;
    }


    /**
     * Gets the notifText value for this BasicResponse.
     * 
     */
    public java.lang.String getNotifText() {
        return notifText;
    }


    /**
     * Sets the notifText value for this BasicResponse.
     * 
     */
    public void setNotifText(java.lang.String notifText) {
        this.notifText = notifText;
    }


    /**
     * Gets the result value for this BasicResponse.
     * 
     */
    public com.ixvoza.easyrider.service.ResultType getResult() {
        return result;
    }


    /**
     * Sets the result value for this BasicResponse.
     * 
     */
    public void setResult(com.ixvoza.easyrider.service.ResultType result) {
        this.result = result;
    }


    /**
     * Gets the timestamp value for this BasicResponse.
     * 
     */
    public java.util.Calendar getTimestamp() {
        return timestamp;
    }


    /**
     * Sets the timestamp value for this BasicResponse.
     * 
     */
    public void setTimestamp(java.util.Calendar timestamp) {
        this.timestamp = timestamp;
    }

}
