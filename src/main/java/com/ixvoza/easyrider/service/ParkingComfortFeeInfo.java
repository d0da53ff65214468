/*
 * Holds the three parking comfort fees that JSONParse reads from zones.json, kept as strings
 * exactly as they appear there. JSONParse fills them in declaration order and stops at the first
 * missing key, so a fee after a missing one stays null.
 */
package com.ixvoza.easyrider.service;

public class ParkingComfortFeeInfo
{

    private String startStopParkingComfortFee;
    private String ticketParkingComfortFee;
    private String offsiteParkingComfortFee;


    public String getOffsiteParkingComfortFee()
    {
        return offsiteParkingComfortFee;
    }


    public String getStartStopParkingComfortFee()
    {
        return startStopParkingComfortFee;
    }


    public String getTicketParkingComfortFee()
    {
        return ticketParkingComfortFee;
    }


    public void setOffsiteParkingComfortFee(String inOffsiteParkingComfortFee)
    {
        this.offsiteParkingComfortFee = inOffsiteParkingComfortFee;
    }


    public void setStartStopParkingComfortFee(String inStartStopParkingComfortFee)
    {
        this.startStopParkingComfortFee = inStartStopParkingComfortFee;
    }


    public void setTicketParkingComfortFee(String inTicketParkingComfortFee)
    {
        this.ticketParkingComfortFee = inTicketParkingComfortFee;
    }
}
