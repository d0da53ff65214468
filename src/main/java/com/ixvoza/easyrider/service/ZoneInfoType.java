/*
 * Serializable summary of a zone: code, name, type, one tariff with a multiplier, and the
 * estimated-tariff and fixed-ticket flags. Implementing Serializable lets instances be written
 * with Java serialization. An empty constructor and a full constructor are both provided.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;

public class ZoneInfoType implements Serializable {

    private String zoneCode;
    private String zoneName;
    private double zoneTarif;
    private boolean isEstimatedTarif;
    private boolean isFixTicketZone;

    private String zoneType;

    public String getZoneCode() {
        return zoneCode;
    }

    public String getZoneName() {
        return zoneName;
    }

    public double getZoneTarif() {
        return zoneTarif;
    }

    /**
     * The flag accessors are named isIsEstimatedTarif and isIsFixTicketZone, with matching setIs
     * setters, which matters to anything that maps properties by accessor name.
     */
    public boolean isIsEstimatedTarif() {
        return isEstimatedTarif;
    }

    public boolean isIsFixTicketZone() {
        return isFixTicketZone;
    }

    public void setIsEstimatedTarif(boolean isEstimatedTarif) {
        this.isEstimatedTarif = isEstimatedTarif;
    }

    public void setIsFixTicketZone(boolean isFixTicketZone) {
        this.isFixTicketZone = isFixTicketZone;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneTarif(double zoneTarif) {
        this.zoneTarif = zoneTarif;
    }

    public String getZoneType() {
        return zoneType;
    }

    public void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }

    /**
     * Stays 0.0 when the instance is built with the empty constructor and this field is never set.
     */
    private double zoneTarifMultiplier;


    public double getZoneTarifMultiplier() {
        return zoneTarifMultiplier;
    }

    public void setZoneTarifMultiplier(double zoneTarifMultiplier) {
        this.zoneTarifMultiplier = zoneTarifMultiplier;
    }

    public ZoneInfoType() {
    }

    /**
     * The arguments are not in field order: zoneCode comes sixth, after zoneType, so callers
     * passing the two strings positionally must follow this order.
     */
    public ZoneInfoType(String zoneName, double zoneTarif, boolean isEstimatedTarif, boolean isFixTicketZone, String zoneType, String zoneCode, double zoneTarifMultiplier) {
        this.zoneName = zoneName;
        this.zoneTarif = zoneTarif;
        this.isEstimatedTarif = isEstimatedTarif;
        this.isFixTicketZone = isFixTicketZone;
        this.zoneType = zoneType;
        this.zoneCode=zoneCode;
        this.zoneTarifMultiplier=zoneTarifMultiplier;
    }
}
