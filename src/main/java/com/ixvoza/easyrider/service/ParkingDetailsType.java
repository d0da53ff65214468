/*
 * Serializable record of one parking session: vehicle, zone, status text, ticket type, two flags
 * and a set of Calendar timestamps. An instance is built either empty and filled through setters,
 * or all at once through the full constructor. No method checks or derives anything, so callers
 * are responsible for keeping the fields consistent. The getters hand back the stored Calendar
 * objects themselves, so changing a returned Calendar changes this record too.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class ParkingDetailsType implements Serializable
{

    /**
     * Serializing a record also writes vehicle and zoneInfo, so their classes must be Serializable
     * for writing to succeed.
     */
    private VehicleType vehicle;
    private ZoneInfoType zoneInfo;
    private String status;
    /**
     * Every Calendar field stays null until it is set, and nothing enforces an order between the
     * start, expected end and end times.
     */
    private Calendar startTime;
    private Calendar expectedEndTime;
    private Calendar endTime;
    private Calendar chargeEndTime;
    private Calendar greenEndTime;
    private Calendar yellowEndTime;
    private Calendar blueEndTime;
    private String ticketType;
    private boolean isFinished;
    private boolean isRecurring;


    /**
     * Leaves every reference field null and both flags false.
     */
    public ParkingDetailsType()
    {}


    public Calendar getBlueEndTime()
    {
        return blueEndTime;
    }


    public Calendar getChargeEndTime()
    {
        return chargeEndTime;
    }


    public Calendar getEndTime()
    {
        return endTime;
    }


    public Calendar getExpectedEndTime()
    {
        return expectedEndTime;
    }


    public Calendar getGreenEndTime()
    {
        return greenEndTime;
    }


    public Calendar getStartTime()
    {
        return startTime;
    }


    public String getStatus()
    {
        return status;
    }


    public String getTicketType()
    {
        return ticketType;
    }


    public VehicleType getVehicle()
    {
        return vehicle;
    }


    public Calendar getYellowEndTime()
    {
        return yellowEndTime;
    }


    public ZoneInfoType getZoneInfo()
    {
        return zoneInfo;
    }


    /**
     * The accessor names keep the doubled Is prefix that comes from the field names.
     */
    public boolean isIsFinished()
    {
        return isFinished;
    }


    public boolean isIsRecurring()
    {
        return isRecurring;
    }


    public void setBlueEndTime(Calendar inBlueEndTime)
    {
        this.blueEndTime = inBlueEndTime;
    }


    public void setChargeEndTime(Calendar inChargeEndTime)
    {
        this.chargeEndTime = inChargeEndTime;
    }


    public void setEndTime(Calendar inEndTime)
    {
        this.endTime = inEndTime;
    }


    public void setExpectedEndTime(Calendar inExpectedEndTime)
    {
        this.expectedEndTime = inExpectedEndTime;
    }


    public void setGreenEndTime(Calendar inGreenEndTime)
    {
        this.greenEndTime = inGreenEndTime;
    }


    /**
     * The parameter name differs from the field, so the assignment needs no this prefix.
     */
    public void setIsFinished(boolean Finished)
    {
        isFinished = Finished;
    }


    public void setIsRecurring(boolean Recurring)
    {
        isRecurring = Recurring;
    }


    public void setStartTime(Calendar inStartTime)
    {
        this.startTime = inStartTime;
    }


    public void setStatus(String inStatus)
    {
        this.status = inStatus;
    }


    public void setTicketType(String inTicketType)
    {
        this.ticketType = inTicketType;
    }


    public void setVehicle(VehicleType inVehicle)
    {
        this.vehicle = inVehicle;
    }


    public void setYellowEndTime(Calendar inYellowEndTime)
    {
        this.yellowEndTime = inYellowEndTime;
    }


    public void setZoneInfo(ZoneInfoType inZoneInfo)
    {
        this.zoneInfo = inZoneInfo;
    }


    /**
     * Takes the arguments in field declaration order and stores them by reference, with no null or
     * ordering checks.
     */
    public ParkingDetailsType(
        VehicleType vehicle,
        ZoneInfoType zoneInfo,
        String status,
        Calendar startTime,
        Calendar expectedEndTime,
        Calendar endTime,
        Calendar chargeEndTime,
        Calendar greenEndTime,
        Calendar yellowEndTime,
        Calendar blueEndTime,
        String ticketType,
        boolean isFinished,
        boolean isRecurring)
    {
        this.vehicle = vehicle;
        this.zoneInfo = zoneInfo;
        this.status = status;
        this.startTime = startTime;
        this.expectedEndTime = expectedEndTime;
        this.endTime = endTime;
        this.chargeEndTime = chargeEndTime;
        this.greenEndTime = greenEndTime;
        this.yellowEndTime = yellowEndTime;
        this.blueEndTime = blueEndTime;
        this.ticketType = ticketType;
        this.isFinished = isFinished;
        this.isRecurring = isRecurring;
    }
}
