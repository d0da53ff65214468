/*
 * One-method contract for asking a screen to reload the parking history.
 */
package com.ixvoza.easyrider.parking;

import com.ixvoza.easyrider.service.CallBackListener;

public interface ParkingHistoryUpdater {
    void requestParkingHistory(CallBackListener listener);
}
