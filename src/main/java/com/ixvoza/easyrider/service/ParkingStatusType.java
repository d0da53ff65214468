/*
 * Fixed set of parking status values built as a class-based enumeration. Each constant wraps its
 * string and registers itself in a shared map, where fromValue and fromString look instances up.
 * Because equals compares identity, readResolve swaps any deserialized copy for the registered
 * instance, which keeps == and equals working after serialization.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.HashMap;

public class ParkingStatusType implements Serializable
{

    public static final java.lang.String _PREPARED = "PREPARED";
    public static final java.lang.String _RUNNING = "RUNNING";
    public static final java.lang.String _STOPPED = "STOPPED";
    public static final java.lang.String _CANCELLED = "CANCELLED";
    public static final java.lang.String _EXPIRED = "EXPIRED";
    public static final java.lang.String _FAILED = "FAILED";
    public static final java.lang.String _FINISHED = "FINISHED";
    // Must be initialized before the instances below, whose constructor registers them here
    private static HashMap _table_ = new HashMap();
    public static final ParkingStatusType PREPARED = new ParkingStatusType(_PREPARED);
    public static final ParkingStatusType RUNNING = new ParkingStatusType(_RUNNING);
    public static final ParkingStatusType STOPPED = new ParkingStatusType(_STOPPED);
    public static final ParkingStatusType CANCELLED =
        new ParkingStatusType(_CANCELLED);
    public static final ParkingStatusType EXPIRED = new ParkingStatusType(_EXPIRED);
    public static final ParkingStatusType FAILED = new ParkingStatusType(_FAILED);
    public static final ParkingStatusType FINISHED = new ParkingStatusType(_FINISHED);
    private String _value_;


    // Constructor
    protected ParkingStatusType(java.lang.String value)
    {
        _value_ = value;
        // A later instance with an equal value replaces the earlier one in the map, so lookups
        // return the last one registered.
        _table_.put(_value_,this);
    }


    public static ParkingStatusType fromString(java.lang.String value)
    {
        return fromValue(value);
    }

    public static ParkingStatusType fromValue(java.lang.String value)
    {
        ParkingStatusType enumeration = (ParkingStatusType) _table_.get(value);
        // Lookup is exact and case-sensitive: RUNNING resolves, while running or null throws
        // IllegalArgumentException.
        if (enumeration == null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }

    public String getValue()
    {
        return _value_;
    }

    public int hashCode()
    {
        // Equal objects are the same instance, so hashing the string value keeps hashCode
        // consistent with equals.
        return toString().hashCode();
    }

    public Object readResolve()
    {
        return fromValue(_value_);
    }

    public String toString()
    {
        return _value_;
    }


    public boolean equals(java.lang.Object obj)
    {
        return (obj == this);
    }
}
