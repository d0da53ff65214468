package com.ixvoza.easyrider.vehicle;

import com.ixvoza.easyrider.PhoneTest;

import org.junit.Test;

public class VehiclesTest extends PhoneTest {

    @Test
    public void addFromAuthentication() {
        String s = signInWithCar("205000001", "abc123");
        System.out.println("OUT>>> " + s);
        System.out.println("OUT>>> " + phone.run("screen"));
    }
}
