/*
 * Fixed set of category values kept as shared instances, each registered under its string in a
 * static map while the class loads, so fromValue and fromString turn a string back into that same
 * instance. Equality is by identity, which holds because every lookup and every deserialized copy
 * resolves to the registered object.
 */
package com.ixvoza.easyrider.service;

public class CategoryType implements java.io.Serializable {
    public static final java.lang.String _CAR = "CAR";
    public static final java.lang.String _BUS = "BUS";
    public static final java.lang.String _MOTOR = "MOTOR";
    public static final java.lang.String _VAN = "VAN";
    public static final java.lang.String _TRUCK = "TRUCK";
    public static final java.lang.String _TRAIL = "TRAIL";

    // Must be initialized before the constants below register themselves
    private static java.util.HashMap _table_ = new java.util.HashMap();

    public static final CategoryType CAR = new CategoryType(_CAR);
    public static final CategoryType BUS = new CategoryType(_BUS);
    public static final CategoryType MOTOR = new CategoryType(_MOTOR);
    public static final CategoryType VAN = new CategoryType(_VAN);
    public static final CategoryType TRUCK = new CategoryType(_TRUCK);
    public static final CategoryType TRAIL = new CategoryType(_TRAIL);

    private java.lang.String _value_;

    // Constructor
    protected CategoryType(java.lang.String value) {
        _value_ = value;
        // Registering in the constructor means any later instance built with an existing string
        // replaces the earlier one in the table.
        _table_.put(_value_,this);
    }

    /**
     * Gets the value of this Category
     */
    public String getValue() {
        return _value_;
    }

    public static CategoryType fromValue(java.lang.String value)
          throws IllegalArgumentException {
        CategoryType enumeration = (CategoryType)
            _table_.get(value);
        // Unknown strings and null both get null from the map, so both throw here.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }

    public static CategoryType fromString(java.lang.String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }

    public boolean equals(java.lang.Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}

    /**
     * Swaps a deserialized copy for the registered instance so identity equals keeps working.
     */
    public java.lang.Object readResolve() {
        return fromValue(_value_);
    }

    public java.lang.String toString() { return _value_;}

}
