package com.ixvoza.easyrider.type;

/**
 * Vehicle categories as the server names them in a vehicle's Category.
 */
public enum VehicleCategory {
    CAR,
    BUS,
    MOTOR,
    VAN,
    TRUCK,
    TRAIL
}
