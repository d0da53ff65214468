package com.ixvoza.easyrider.type;

import java.util.Date;

/**
 * A planned service outage read from zones.json: its time window, the message to show, the app
 * version from which it is ignored and the links to open. It is stored under "OUTAGE" through
 * StateHandler, so it keeps a no-arg constructor and a getter and setter for every field.
 */
public class NextOutage {

    private Date startTime;
    private Date endTime;
    private String outageMessage;
    private String ignoreMinVersion;
    private String url;
    private String fallbackUrl;

    public NextOutage() {
    }

    public NextOutage(Date startTime, Date endTime, String outageMessage, String ignoreMinVersion, String url, String fallbackUrl) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.outageMessage = outageMessage;
        this.ignoreMinVersion = ignoreMinVersion;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public String getOutageMessage() {
        return this.outageMessage;
    }

    public String getIgnoreMinVersion() {
        return this.ignoreMinVersion;
    }

    public String getUrl() {
        return this.url;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setOutageMessage(String outageMessage) {
        this.outageMessage = outageMessage;
    }

    public void setIgnoreMinVersion(String ignoreMinVersion) {
        this.ignoreMinVersion = ignoreMinVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

}
