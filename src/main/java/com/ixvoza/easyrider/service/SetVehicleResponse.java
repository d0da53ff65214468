/*
 * Response that extends BasicResponse with one vehicle. Its equals and hashCode are synchronized
 * and guarded against reentry, so objects referring back to this response do not recurse
 * endlessly.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class SetVehicleResponse extends BasicResponse
  implements Serializable
{
  private VehicleTypeInSetVehicle vehicle;
  private Object __equalsCalc = null;
  private boolean __hashCodeCalc = false;

  public SetVehicleResponse()
  {
  }

  public SetVehicleResponse(ResultType result, String notifText, Calendar timestamp, VehicleTypeInSetVehicle vehicle)
  {
    super(result, notifText, timestamp);
    this.vehicle = vehicle;
  }

  public synchronized boolean equals(Object obj)
  {
    if (!(obj instanceof SetVehicleResponse)) return false;
    SetVehicleResponse other = (SetVehicleResponse)obj;
    if (obj == null) return false;
    if (this == obj) return true;
    // While a comparison is under way, a reentrant call only checks identity against the object
    // held in __equalsCalc.
    if (this.__equalsCalc != null) {
      return this.__equalsCalc == obj;
    }
    this.__equalsCalc = obj;

    // Equal only if BasicResponse fields match and both vehicles are null or equal by the
    // vehicle's own equals.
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
    // Returns 0 when reentered, so the outer call finishes the sum. For example, the hash is the
    // inherited hash plus the vehicle's hash, or the inherited hash alone when there is no
    // vehicle.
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
