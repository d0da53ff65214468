/*
 * Serializable request carrying the three identifiers used to stop a parking session, as plain
 * strings with no checks.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;

public class ParkingStopRequestDetailsType implements Serializable
{

    private String ECFId;
    private String MSISDN;
    private String NMFRId;


    /**
     * Leaves all three identifiers null.
     */
    public ParkingStopRequestDetailsType()
    {}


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


    /**
     * MSISDN comes first here, unlike the field order, so positional arguments must follow this
     * signature.
     */
    public ParkingStopRequestDetailsType(String MSISDN, String ECFId, String NMFRId)
    {
        this.MSISDN = MSISDN;
        this.ECFId = ECFId;
        this.NMFRId = NMFRId;
    }
}
