/*
 * Single-method interface that receives one String result through callback.
 */
package com.ixvoza.easyrider.service;

public interface CallBackListener {
    void callback(String result);
}
