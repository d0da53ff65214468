/*
 * Signs in with a car, starts a parking from the map, and reads its ECF id from the start response
 * the app keeps in GlobalVariables. It then pushes notification payloads built from a code and
 * that id, and checks which screen each tap opens. The same id is pushed while the parking runs
 * and again after it is stopped, so the screen chosen depends on the state the app holds at that
 * moment.
 */
package com.ixvoza.easyrider;

import static org.junit.Assert.assertTrue;

import com.ixvoza.easyrider.activities.GlobalVariables;

import org.junit.Test;

/** Tapped push notifications: a parking check shows the running or stopped parking, a vignette check the history. */
public class PushTest extends PhoneTest {

    /**
     * The timestamp is fixed and only the code and id vary; the two-second wait lets the opened
     * screen load before its text is returned for the assertions.
     */
    private String push(String code, String refEcfId) {
        phone.run("notification {\"NotificationCode\":\"" + code + "\",\"RefECFId\":\"" + refEcfId
                + "\",\"Timestamp\":\"2024-05-02T10:00:00\"}");
        return phone.run("wait 2");
    }

    @Test
    public void tappedPushShowsParkingOrVignetteHistory() {
        signInWithCar("201000004", "PSH100");
        phone.run("tap btn_ok_s");
        phone.run("wait 2");
        phone.run("tap btn_parking");
        phone.run("wait 3");
        phone.run("maptap 47.497 19.040");
        phone.run("tap btn_parking_here");
        phone.run("type editText_time_duration 30");
        phone.run("pick vehicle_spinner 1");
        phone.run("tap btn_start_parking");
        phone.run("wait 3");
        // This read happens after the wait, so the start response must have arrived by then or the
        // chained getters fail.
        String ecfId = GlobalVariables.get().getStartParkingResponse().getParkingTrxDetails().getECFId();
        phone.run("tap btn_ok");
        phone.run("tap button2");

        String running = push("PARKING_TRX_CHECK", ecfId);
        assertTrue(running, running.contains("contentLayout") && running.contains("btn_parking_stop"));

        phone.run("tap btn_parking_stop");
        phone.run("wait 3");
        assertTrue(phone.run("tap btn_ok_s"), !phone.screen().contains("ParkingStopped"));
        // The handler acts on the history the app holds; leaving and reopening the main screen refreshes it.
        phone.run("tap btn_e_vignette");
        phone.run("wait 2");
        phone.run("back");
        phone.run("wait 3");
        String stopped = push("PARKING_TRX_CHECK", ecfId);
        assertTrue(stopped, stopped.contains("ParkingStopped]") && stopped.contains("PSH100"));

        // The id is not checked here; the assertion needs only the history screen to open.
        String vignettes = push("HIGHWAY_TRX_CHECK", "1");
        assertTrue(vignettes, vignettes.contains("[EVignetteHistory"));
    }
}
