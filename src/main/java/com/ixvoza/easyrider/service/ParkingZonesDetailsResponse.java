/*
 * Extends BasicResponse with a text update timestamp and a byte array of report content.
 */
package com.ixvoza.easyrider.service;

import java.io.Serializable;
import java.util.Calendar;

public class ParkingZonesDetailsResponse extends BasicResponse
  implements Serializable
{
  private String updateTimeStamp;
  private byte[] reportContent;

  public ParkingZonesDetailsResponse()
  {
  }

  /**
   * Passes result, notification text and timestamp to BasicResponse and keeps the two extra fields
   * itself. The array is stored by reference, so the caller's array and getReportContent share the
   * same bytes.
   */
  public ParkingZonesDetailsResponse(ResultType result, String notifText, Calendar timestamp, String updateTimeStamp, byte[] reportContent)
  {
    super(result, notifText, timestamp);
    this.updateTimeStamp = updateTimeStamp;
    this.reportContent = reportContent;
  }

  public byte[] getReportContent() {
    return this.reportContent;
  }

  public String getUpdateTimeStamp() {
    return this.updateTimeStamp;
  }

  public void setReportContent(byte[] reportContent) {
    this.reportContent = reportContent;
  }

  public void setUpdateTimeStamp(String updateTimeStamp) {
    this.updateTimeStamp = updateTimeStamp;
  }
}
