/*
 * Declares an empty abstract class with no members, so it cannot be instantiated directly.
 */
package com.ixvoza.easyrider.util;

public abstract class TariffConstants {
}
