/*
 * Request that extends BasicRequest with one vehicle and adds it to the inherited equality and
 * hash. Both equals and hashCode are synchronized and use the two guard fields to detect reentry.
 * As a result, a graph of objects that refers back to this request stops instead of recursing
 * forever.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class SetVehicle extends BasicRequest
  implements Serializable
{
  private VehicleTypeInSetVehicle vehicle;
  private Object __equalsCalc = null;
  private boolean __hashCodeCalc = false;

  public SetVehicle()
  {
  }

  public SetVehicle(String mobileAppReqId, AccountType account, Calendar timestamp, Boolean isRetryRequest, String version, String language, VehicleTypeInSetVehicle vehicle)
  {
    super(mobileAppReqId, account, timestamp, isRetryRequest, version, language);
    this.vehicle = vehicle;
  }

  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof SetVehicle)) return false;
    SetVehicle other = (SetVehicle)obj;
    if (obj == null) return false;
    if (this == obj) return true;
    // During an outer comparison, a nested call answers only by identity with the object already
    // being compared. This cuts off mutual recursion.
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    // Two null vehicles count as equal; otherwise this vehicle's equals decides. The guard is
    // cleared afterwards so the next call compares fully.
    boolean _equals = (super.equals(obj)) && (((this.vehicle == null) && (other.getVehicle() == null)) || ((this.vehicle != null) && (this.vehicle.equals(other.getVehicle()))));

    this.__equalsCalc = null;
    return _equals;
  }

  public VehicleTypeInSetVehicle getVehicle()
  {
    return this.vehicle;
  }

  public synchronized int hashCode()
  {
    // A nested call made while an outer hash is being computed contributes 0. This keeps a cyclic
    // reference from looping.
    if (this.__hashCodeCalc) {
      return 0;
    }
    this.__hashCodeCalc = true;
    int _hashCode = super.hashCode();

    if (getVehicle() != null) {
      _hashCode += getVehicle().hashCode();
    }
    this.__hashCodeCalc = false;
    return _hashCode;
  }

  public void setVehicle(VehicleTypeInSetVehicle vehicle)
  {
    this.vehicle = vehicle;
  }
}
