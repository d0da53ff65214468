/*
 * Serializable bean holding a latitude, a longitude and a time string, with a no-arg constructor
 * and a setter for each field so it can be filled field by field.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;

/**
 * One point of a zone outline as read from zones.json.
 */
public class GpsCoord implements Serializable {

    private double lat;
    private double lng;
    /**
     * Kept as raw text; nothing here parses or checks it.
     */
    private String time;

    public GpsCoord() {
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public String getTime() {
        return this.time;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
