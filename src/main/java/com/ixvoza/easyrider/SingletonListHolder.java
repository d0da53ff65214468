/*
 * Wraps the single element through ListHelper; null makes it throw.
 */
package com.ixvoza.easyrider;

import java.util.List;

public abstract class SingletonListHolder {

  public static List singletonList(Object element) {
    return ListHelper.toUnmodifiableList(new Object[] { element });
  }
}
