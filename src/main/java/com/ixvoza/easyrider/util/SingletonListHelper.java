/*
 * Puts a single object into a one-element array and returns ListHelper's unmodifiable list of it
 * as a raw List.
 */
package com.ixvoza.easyrider.util;

import java.util.List;

import com.ixvoza.easyrider.ListHelper;

public abstract class SingletonListHelper {


    public static List wrapAsList(Object o) {
        return ListHelper.toUnmodifiableList(new Object[]{o});
    }


}
