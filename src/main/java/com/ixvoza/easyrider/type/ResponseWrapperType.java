package com.ixvoza.easyrider.type;

/**
 * Outcome of one SOAP call as SoapService hands it to the result handlers: the result code and the
 * raw response body it came from.
 */
public class ResponseWrapperType {

    private Integer resultCode;
    private String response;

    public ResponseWrapperType(int resultCode, String response) {
        this.resultCode = resultCode;
        this.response = response;
    }

    public Integer getResultCode() {
        return this.resultCode;
    }

}
