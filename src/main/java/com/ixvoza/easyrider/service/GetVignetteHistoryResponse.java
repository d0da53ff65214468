/*
 * Response holding a list of highway vignette transaction entries along with the result,
 * notification text and timestamp set through the superclass.
 */
package com.ixvoza.easyrider.service;

public class GetVignetteHistoryResponse  extends com.ixvoza.easyrider.service.BasicResponse  implements java.io.Serializable {
    private java.util.ArrayList<HighwayVignetteTrxDetailsType> highwayVignetteTrxList;

    public GetVignetteHistoryResponse() {
    }

    public GetVignetteHistoryResponse(
           com.ixvoza.easyrider.service.ResultType result,
           java.lang.String notifText,
           java.util.Calendar timestamp,
           java.util.ArrayList<HighwayVignetteTrxDetailsType> highwayVignetteTrxList) {
        // The three inherited fields go to the superclass constructor before the list is assigned.
        super(
            result,
            notifText,
            timestamp);
        // The list reference is stored as passed, with no copy or null check, so caller edits
        // remain visible.
        this.highwayVignetteTrxList = highwayVignetteTrxList;
    }


    /**
     * Gets the highwayVignetteTrxList value for this GetVignetteHistoryResponse.
     * 
     */
    public java.util.ArrayList<HighwayVignetteTrxDetailsType> getHighwayVignetteTrxList() {
        return highwayVignetteTrxList;
    }


    /**
     * Sets the highwayVignetteTrxList value for this GetVignetteHistoryResponse.
     * 
     */
    public void setHighwayVignetteTrxList(java.util.ArrayList<HighwayVignetteTrxDetailsType> highwayVignetteTrxList) {
        // Overwrites the stored reference; passing null clears it.
        this.highwayVignetteTrxList = highwayVignetteTrxList;
    }

}
