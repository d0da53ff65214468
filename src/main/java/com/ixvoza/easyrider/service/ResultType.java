package com.ixvoza.easyrider.service;

import java.io.Serializable;

/**
 * Result part of every service response. Code 0 is success; SoapService maps the other codes.
 */
public class ResultType implements Serializable {

    private int resultCode;

    public ResultType() {
    }

    public ResultType(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
