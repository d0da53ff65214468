/*
 * Checked exception carrying the response wrapper when a reply does not fit any expected case.
 */
package com.ixvoza.easyrider.service.exceptions;

import com.ixvoza.easyrider.type.ResponseWrapperType;

public class UnknownResponseException extends ExceptionWithResponseBase {
    public UnknownResponseException(String message, ResponseWrapperType result) {
        super(message, result);
    }
}
