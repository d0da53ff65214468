/*
 * Plain data holder for one parking zone: its id, name, a ZoneParam, a type string, two flags and
 * a separate tariff for each vehicle class (default, bus, motor, truck, van). It has no logic;
 * each field is reached through a getter and setter pair. Anything not set keeps Java's default of
 * null, false or 0.0.
 */
package com.ixvoza.easyrider.service;

public class ZoneDetail {
    private String id;
    /**
     * The boolean fields carry an is prefix, but their accessors are
     * isEstimatedTarif/setEstimatedTarif and isFixTicketZone/setFixTicketZone. This matters to
     * anything that maps properties by accessor name.
     */
    private boolean isEstimatedTarif;
    private boolean isFixTicketZone;
    private String zoneName;
    private ZoneParam zoneParam;
    /**
     * Tariffs are held as double, so they are binary floating-point values, and an unset tariff
     * reads as 0.0 rather than as missing.
     */
    private double zoneTarif;
    private double zoneTarifBus;
    private double zoneTarifMotor;
    private double zoneTarifTruck;
    private double zoneTarifVan;

    private String zoneType;




    public String getId() {
        return id;
    }

    public String getZoneName() {
        return zoneName;
    }

    public ZoneParam getZoneParam() {
        return zoneParam;
    }

    public double getZoneTarif() {
        return zoneTarif;
    }

    public double getZoneTarifBus() {
        return zoneTarifBus;
    }

    public double getZoneTarifMotor() {
        return zoneTarifMotor;
    }

    public double getZoneTarifTruck() {
        return zoneTarifTruck;
    }

    public double getZoneTarifVan() {
        return zoneTarifVan;
    }

    public String getZoneType() {
        return zoneType;
    }

    public boolean isEstimatedTarif() {
        return isEstimatedTarif;
    }

    public boolean isFixTicketZone() {
        return isFixTicketZone;
    }

    public void setEstimatedTarif(boolean estimatedTarif) {
        isEstimatedTarif = estimatedTarif;
    }

    public void setFixTicketZone(boolean fixTicketZone) {
        isFixTicketZone = fixTicketZone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneParam(ZoneParam zoneParam) {
        this.zoneParam = zoneParam;
    }

    public void setZoneTarif(double zoneTarif) {
        this.zoneTarif = zoneTarif;
    }

    public void setZoneTarifBus(double zoneTarifBus) {
        this.zoneTarifBus = zoneTarifBus;
    }

    public void setZoneTarifMotor(double zoneTarifMotor) {
        this.zoneTarifMotor = zoneTarifMotor;
    }

    public void setZoneTarifTruck(double zoneTarifTruck) {
        this.zoneTarifTruck = zoneTarifTruck;
    }

    public void setZoneTarifVan(double zoneTarifVan) {
        this.zoneTarifVan = zoneTarifVan;
    }

    public void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }
}
