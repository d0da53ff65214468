/*
 * Wraps the two given objects, in argument order, into a two-element array and returns whatever
 * ListHelper.toUnmodifiableList builds from it.
 */
package com.ixvoza.easyrider.vehicle;

import java.util.List;

public abstract class PairListHelper {

    public static List asList(Object item1, Object item2) {
        return com.ixvoza.easyrider.ListHelper.toUnmodifiableList(new Object[]{item1, item2});
    }
}
