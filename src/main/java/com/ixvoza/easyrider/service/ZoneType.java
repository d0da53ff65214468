/*
 * Closed set of two zone kinds, "onsite" and "offsite", in a typesafe-constant style. Each
 * constructor call registers its instance in a static lookup table under its string value, and
 * fromValue or fromString map text back to that shared instance. Equality is by identity, and
 * readResolve keeps deserialized copies identical to the registered constants.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.HashMap;

public class ZoneType implements Serializable {
    /**
     * Shared by all instances; it is a raw, unsynchronized map from value to instance.
     */
    private static HashMap _table_;
    private String _value_;
    public static final String _offsite = "offsite";
    public static final ZoneType offsite;
    public static final String _onsite = "onsite";
    public static final ZoneType onsite;

    static {
        // The table must exist before any constant is built, because the constructor writes into
        // it; creating onsite first would throw a NullPointerException.
        HashMap hashMap = new HashMap();
        _table_ = hashMap;
        onsite = new ZoneType("onsite");
        offsite = new ZoneType("offsite");
    }

    protected ZoneType(String value) {
        super();
        this._value_ = value;
        // A later constant with the same value replaces the earlier entry in the table.
        ZoneType._table_.put(value, this);
    }

    public static ZoneType fromString(String value) {
        return ZoneType.fromValue(value);
    }

    public static ZoneType fromValue(String value) {
        ZoneType type = ((ZoneType) ZoneType._table_.get(value));
        // Unknown text and null both miss the table and raise IllegalArgumentException, so
        // "OnSite" fails because lookup is case-sensitive.
        if(type == null) {
            throw new IllegalArgumentException();
        }

        return type;
    }

    public String getValue() {
        return this._value_;
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    // Keeps deserialized instances identical to the registered constants.
    public Object readResolve() {
        return ZoneType.fromValue(this._value_);
    }

    @Override
    public String toString() {
        return this._value_;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity comparison is sound only because each value maps to a single registered
        // instance.
        return obj == this;
    }
}
