/*
 * Checked base exception that pairs a message with the ResponseWrapperType behind the failure, so
 * handlers can inspect the reply.
 */
package com.ixvoza.easyrider.service.exceptions;

import com.ixvoza.easyrider.type.ResponseWrapperType;

public class ExceptionWithResponseBase extends Exception {
    /**
     * May be null, because the constructor stores whatever it is given.
     */
    private ResponseWrapperType result;

    public ExceptionWithResponseBase(String message, ResponseWrapperType result) {
        super(message);
        this.result = result;
    }

    public ResponseWrapperType getResult() {
        return this.result;
    }
}
