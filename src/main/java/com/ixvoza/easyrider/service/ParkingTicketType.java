package com.ixvoza.easyrider.service;

/**
 * Ticket offered in a fixed-ticket zone: a key, the text the spinner shows and the zone code the
 * ticket is bought for.
 */
public class ParkingTicketType {

    private String key;
    private String text;
    private String zoneCode;

    public ParkingTicketType(String key, String text, String zoneCode) {
        this.key = key;
        this.text = text;
        this.zoneCode = zoneCode;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    @Override
    public String toString() {
        return this.text;
    }

}
