/*
 * Provides a single static method that does nothing when called.
 */
package com.ixvoza.easyrider;

abstract public class NoOpHelper {
    public static void doNothing() {
    }
}
