/*
 * Serializable request data for starting a parking session: start time, vehicle, parking length
 * and zone code. The length is kept as an unchecked string, and the start Calendar is stored and
 * returned by reference, so changing it from outside changes this request.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class ParkingStartRequestDetailsType implements Serializable
{

    private Calendar startTime;
    private VehicleType vehicle;
    private String parkingLength;
    private String zoneCode;


    /**
     * Leaves all four fields null.
     */
    public ParkingStartRequestDetailsType()
    {}


    public String getParkingLength()
    {
        return parkingLength;
    }


    public Calendar getStartTime()
    {
        return startTime;
    }


    public VehicleType getVehicle()
    {
        return vehicle;
    }


    public String getZoneCode()
    {
        return zoneCode;
    }


    public void setParkingLength(String inParkingLength)
    {
        this.parkingLength = inParkingLength;
    }


    public void setStartTime(Calendar inStartTime)
    {
        this.startTime = inStartTime;
    }


    public void setVehicle(VehicleType inVehicle)
    {
        this.vehicle = inVehicle;
    }


    public void setZoneCode(String inZoneCode)
    {
        this.zoneCode = inZoneCode;
    }


    /**
     * Arguments follow field order and are stored without checks.
     */
    public ParkingStartRequestDetailsType(
        Calendar startTime,
        VehicleType vehicle,
        String parkingLength,
        String zoneCode)
    {
        this.startTime = startTime;
        this.vehicle = vehicle;
        this.parkingLength = parkingLength;
        this.zoneCode = zoneCode;
    }
}
