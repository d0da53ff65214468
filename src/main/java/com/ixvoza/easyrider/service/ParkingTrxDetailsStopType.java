/*
 * Serializable result of a stopped parking transaction: the three identifiers, the transaction
 * start and end, the session's ParkingDetailsType and its cost info. It only stores what it is
 * given, and nothing ties trxStart and trxEnd to the times inside parkingDetails.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class ParkingTrxDetailsStopType implements Serializable
{

    private String ECFId;
    private String NMFRId;
    private String MSISDN;
    private Calendar trxStart;
    private Calendar trxEnd;
    /**
     * Serializing this object also writes the nested parkingDetails, which is Serializable, and
     * costInfo, whose class must be Serializable too or writing fails with
     * NotSerializableException.
     */
    private ParkingDetailsType parkingDetails;
    private CostInfoTypeInParking costInfo;


    /**
     * Leaves every field null.
     */
    public ParkingTrxDetailsStopType()
    {}


    public CostInfoTypeInParking getCostInfo()
    {
        return costInfo;
    }


    public String getECFId()
    {
        return ECFId;
    }


    public String getMSISDN()
    {
        return MSISDN;
    }


    public String getNMFRId()
    {
        return NMFRId;
    }


    public ParkingDetailsType getParkingDetails()
    {
        return parkingDetails;
    }


    public Calendar getTrxEnd()
    {
        return trxEnd;
    }


    public Calendar getTrxStart()
    {
        return trxStart;
    }


    public void setCostInfo(CostInfoTypeInParking inCostInfo)
    {
        this.costInfo = inCostInfo;
    }


    public void setECFId(String inECFId)
    {
        this.ECFId = inECFId;
    }


    public void setMSISDN(String inMSISDN)
    {
        this.MSISDN = inMSISDN;
    }


    public void setNMFRId(String inNMFRId)
    {
        this.NMFRId = inNMFRId;
    }


    public void setParkingDetails(ParkingDetailsType inParkingDetails)
    {
        this.parkingDetails = inParkingDetails;
    }


    public void setTrxEnd(Calendar inTrxEnd)
    {
        this.trxEnd = inTrxEnd;
    }


    public void setTrxStart(Calendar inTrxStart)
    {
        this.trxStart = inTrxStart;
    }


    /**
     * The parameters start with MSISDN, not with ECFId as the fields do, and all values are stored
     * by reference.
     */
    public ParkingTrxDetailsStopType(
        String MSISDN,
        String ECFId,
        String NMFRId,
        Calendar trxStart,
        Calendar trxEnd,
        ParkingDetailsType parkingDetails,
        CostInfoTypeInParking costInfo)
    {
        this.MSISDN = MSISDN;
        this.ECFId = ECFId;
        this.NMFRId = NMFRId;
        this.trxStart = trxStart;
        this.trxEnd = trxEnd;
        this.parkingDetails = parkingDetails;
        this.costInfo = costInfo;
    }
}
