/*
 * Declares an empty abstract class with no members; being abstract, it cannot be instantiated
 * directly.
 */
package com.ixvoza.easyrider.util;

public abstract class ParkingSessionConstants {
}
