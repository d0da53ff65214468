/*
 * Declares an empty abstract class with no fields or methods, so it cannot be instantiated.
 */
package com.ixvoza.easyrider.util;

public abstract class NotificationConstants {
}
