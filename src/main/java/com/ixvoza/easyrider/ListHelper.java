/*
 * Copies an array into a read-only list; one null element throws before any list is returned.
 */
package com.ixvoza.easyrider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListHelper {

  // Copies the elements into an unmodifiable list, rejecting null elements.
  public static List toUnmodifiableList(Object[] objects) {
    ArrayList list = new ArrayList(objects.length);
    // The loop ends only through the return, so an empty array yields an empty list.
    for (int i = 0;; i++) {
      if (i >= objects.length) {
        return Collections.unmodifiableList(list);
      }
      if (objects[i] == null) {
        throw new NullPointerException();
      }
      list.add(objects[i]);
    }
  }
}
