/*
 * Callback contract for reacting to a back press.
 */
package com.ixvoza.easyrider.util;

public interface OnBackPressedListener {

    public void doBack();
}
