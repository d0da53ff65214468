/*
 * Holds one zone: an ID, a name and a tariff. ZoneSpinnerAdapter reads only the name and the ID.
 * The tariff is set only through its setter, and toString gives the bare name.
 */
package com.ixvoza.easyrider.customspinner;

public class ZoneSpinnerModel {

    private String zoneID, zoneName;
    private Double zoneTarif;

    public ZoneSpinnerModel(){}

    public String getZoneID() {
        return zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public Double getZoneTarif() {
        return zoneTarif;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneTarif(Double zoneTarif) {
        this.zoneTarif = zoneTarif;
    }

    @Override
    public String toString() {
        return zoneName;
    }

    /**
     * Arguments come name first, then ID, the reverse of the order the fields are declared in.
     */
    public ZoneSpinnerModel(String zoneName, String zoneID) {
        this.zoneName = zoneName;
        this.zoneID = zoneID;
    }
    public ZoneSpinnerModel(String zoneName){
        this.zoneName = zoneName;
    }
}
