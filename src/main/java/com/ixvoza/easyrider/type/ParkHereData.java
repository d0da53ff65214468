package com.ixvoza.easyrider.type;

/**
 * The choices made on the park-here screens: vehicle and ticket spinner positions, the parking
 * length text, auto-renewal and whether to store the parking location. It is stored under
 * "PARK_HERE_DATA" through StateHandler, so it keeps a no-arg constructor and a getter and setter
 * for every field.
 */
public class ParkHereData {

    private int vehicleSelection;
    private int ticketTypeSelection;
    private String parkingLength;
    private boolean autoRenewal;
    private boolean storeParkingLocation;

    public ParkHereData() {
    }

    public int getVehicleSelection() {
        return this.vehicleSelection;
    }

    public int getTicketTypeSelection() {
        return this.ticketTypeSelection;
    }

    public String getParkingLength() {
        return this.parkingLength;
    }

    public boolean isAutoRenewal() {
        return this.autoRenewal;
    }

    public boolean isStoreParkingLocation() {
        return this.storeParkingLocation;
    }

    public void setVehicleSelection(int vehicleSelection) {
        this.vehicleSelection = vehicleSelection;
    }

    public void setTicketTypeSelection(int ticketTypeSelection) {
        this.ticketTypeSelection = ticketTypeSelection;
    }

    public void setParkingLength(String parkingLength) {
        this.parkingLength = parkingLength;
    }

    public void setAutoRenewal(boolean autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public void setStoreParkingLocation(boolean storeParkingLocation) {
        this.storeParkingLocation = storeParkingLocation;
    }

}
