/*
 * Enumeration-style type with three fixed instances. Each instance is registered in a static table
 * under its string value, so lookups and deserialization always hand back the same objects.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.HashMap;

public class ServiceType
  implements Serializable
{
  public static final String _PARKING = "PARKING";
  public static final String _HIGHWAY_VIGNETTE = "HIGHWAY_VIGNETTE";
  public static final String _ALL = "ALL";
  /**
   * Must be initialised before the three constants below, since each constructor puts itself into
   * this table. If it were declared after them, the table would still be null and put would throw
   * NullPointerException.
   */
  private static HashMap table = new HashMap();
  public static final ServiceType PARKING = new ServiceType("PARKING");
  public static final ServiceType HIGHWAY_VIGNETTE = new ServiceType("HIGHWAY_VIGNETTE");
  public static final ServiceType ALL = new ServiceType("ALL");

  private String _value_;

  protected ServiceType(String value)
  {
    this._value_ = value;
    table.put(value, this);
  }

  public static ServiceType fromString(String value) {
    return fromValue(value);
  }

  public static ServiceType fromValue(String value)
  {
    // Any value other than the three registered strings, including null, finds nothing and ends in
    // IllegalArgumentException.
    ServiceType result = (ServiceType)table.get(value);

    if (result == null) {
      throw new IllegalArgumentException();
    }
    return result;
  }

  /**
   * Identity comparison works because readResolve replaces deserialized copies with the registered
   * instance.
   */
  public boolean equals(Object obj) {
    return obj == this;
  }

  public String getValue() {
    return this._value_;
  }

  public int hashCode() {
    return toString().hashCode();
  }

  public Object readResolve() {
    return fromValue(this._value_);
  }

  public String toString() {
    return this._value_;
  }
}
