package com.ixvoza.easyrider.service;

/**
 * Country entry from a "code|code - name" string array. The spinners show toString(), the text
 * part, and AddVehicle takes the code back from the text before " -".
 */
public class Country {

    private String sName;
    private String lName;

    public Country(String sName, String lName) {
        this.sName = sName;
        this.lName = lName;
    }

    public String getsName() {
        return this.sName;
    }

    @Override
    public String toString() {
        return this.lName;
    }

}
