/*
 * Holds one parking transaction as a serializable bean: its cost, three string identifiers, start
 * and end times, parking details and a visibility flag. Values go in through the seven-argument
 * constructor or the setters and come out through the getters, with no checks in between.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class ParkingTrxDetailsType
  implements Serializable
{
  private CostInfoTypeInParking costInfo;
  private String MSISDN;
  private String ECFId;
  private String NMFRId;
  private Calendar trxStart;
  private Calendar trxEnd;
  private ParkingDetailsType parkingDetails;
  /**
   * Starts as false under either constructor, because the seven-argument constructor never sets
   * it. Only setVisibility changes it. Since it is a boxed Boolean it can be set to null, and
   * getVisibility then returns null.
   */
  private Boolean visibility = false;

  public ParkingTrxDetailsType()
  {
  }

  /**
   * Stores each argument as given, without null checks or copies. The Calendar objects therefore
   * stay shared with the caller, and later changes to them show through getTrxStart and getTrxEnd.
   */
  public ParkingTrxDetailsType(String MSISDN, String ECFId, String NMFRId, Calendar trxStart, Calendar trxEnd, ParkingDetailsType parkingDetails, CostInfoTypeInParking costInfo) {
    this.MSISDN = MSISDN;
    this.ECFId = ECFId;
    this.NMFRId = NMFRId;
    this.trxStart = trxStart;
    this.trxEnd = trxEnd;
    this.parkingDetails = parkingDetails;
    this.costInfo = costInfo;
  }

  public CostInfoTypeInParking getCostInfo() {
    return this.costInfo;
  }

  public String getECFId() {
    return this.ECFId;
  }

  public String getMSISDN() {
    return this.MSISDN;
  }

  public String getNMFRId() {
    return this.NMFRId;
  }

  public ParkingDetailsType getParkingDetails() {
    return this.parkingDetails;
  }

  public Calendar getTrxEnd() {
    return this.trxEnd;
  }

  public Calendar getTrxStart() {
    return this.trxStart;
  }

  public Boolean getVisibility() {
    return this.visibility;
  }

  public void setCostInfo(CostInfoTypeInParking costInfo) {
    this.costInfo = costInfo;
  }

  public void setECFId(String ECFId) {
    this.ECFId = ECFId;
  }

  public void setMSISDN(String MSISDN) {
    this.MSISDN = MSISDN;
  }

  public void setNMFRId(String NMFRId) {
    this.NMFRId = NMFRId;
  }

  public void setParkingDetails(ParkingDetailsType parkingDetails) {
    this.parkingDetails = parkingDetails;
  }

  public void setTrxEnd(Calendar trxEnd) {
    this.trxEnd = trxEnd;
  }

  public void setTrxStart(Calendar trxStart) {
    this.trxStart = trxStart;
  }

  public void setVisibility(Boolean visibility) {
    this.visibility = visibility;
  }
}
