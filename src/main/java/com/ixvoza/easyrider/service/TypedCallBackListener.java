/*
 * Generic one-method listener that receives a single value of type T.
 */
package com.ixvoza.easyrider.service;

public interface TypedCallBackListener<T> {

    void callback(T object);
}
