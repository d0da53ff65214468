/*
 * Drives the off-site parking flow through text commands to a shared test phone and checks the
 * screen text each command returns, plus the server log. Each test signs in its own phone number
 * through openOffSite, which ends on the OffSite screen with the signed-in car preselected. The
 * tests cover Buy without a zone or a vehicle, confirm and cancel, the purchase and its receipt,
 * adding a vehicle from the vehicle spinner, a zone without a tariff, and a rebuilt screen. Each
 * assertion passes the whole screen text as its message, so a failure shows what the screen held.
 */
package com.ixvoza.easyrider.parking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvoza.easyrider.PhoneTest;
import com.ixvoza.easyrider.activities.GlobalVariables;

import org.junit.Test;

/** Off-site parking through the screens: choose vehicle and zone, confirm, pay. */
public class OffSiteTest extends PhoneTest {

    /**
     * Full spinner label of zone 9001, matched both in the confirm screen's vignette text and in
     * the spinner's option list.
     */
    private static final String MILLENARIS = "Budapest – Millenáris mélygarázs (napijegy) - 9001";

    /** Signs in with a car and opens OffSite from MainScreen; the saved car comes preselected. */
    private String openOffSite(String number, String plate) {
        signInWithCar(number, plate);
        // Closes what signing in leaves open over MainScreen, so the next tap reaches the off-site
        // button.
        phone.run("tap btn_ok_s");
        // The returned screen text lets callers check which vehicle is preselected.
        return phone.run("tap btn_off_site_parking");
    }

    @Test
    public void buyConfirmPayShowsReceiptRatePromptAndHistory() {
        String s = openOffSite("207000001", "ofs701");
        assertTrue(s, s.contains("== ParkApp [OffSite] ==") && s.contains("vehicledata AppCompatTextView \"H  OFS701\""));
        // Buy with no zone picked stops on an ErrorScreen over OffSite instead of reaching the
        // confirm screen.
        s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("[OffSite, ErrorScreen]") && s.contains("Please select a zone."));
        phone.run("tap btn_ok_s");
        // The spinner is picked by zone code, not by position.
        phone.run("pick zone_spinner 9001");
        s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("[OffSite, OffSiteConfirm]") && s.contains("Please check the parking details.")
                && s.contains("text_vignette_type AppCompatTextView \"" + MILLENARIS + "\"")
                && s.contains("\"BUDAPEST\"") && s.contains("\"Off-site parking fee\"") && s.contains("\"H   OFS701\""));
        // btn_stop on the confirm screen returns to OffSite with the chosen zone still shown.
        s = phone.run("tap btn_stop");
        assertTrue(s, s.contains("== ParkApp [OffSite] ==") && s.contains(MILLENARIS));

        phone.run("tap btn_buy");
        // OK on the confirm screen sends StartParking; the wait lets the call answer before the
        // screen text is read.
        phone.run("tap btn_ok");
        s = phone.run("wait 2");
        // The log line shows the plate reached the server in upper case with zone 9001; the
        // receipt shows the fee plus the extra 60 HUF and no longer offers btn_stop.
        assertTrue(s, server.log().stream().anyMatch(l -> l.startsWith("SOAP StartParking start") && l.contains(" OFS701 zone 9001 "))
                && s.contains("Parking bought successfully!") && s.contains("\"Fee: 2500 HUF + 60 HUF\"")
                && s.contains("You may leave until: ") && !s.contains("btn_stop"));
        s = phone.run("tap btn_ok");
        assertTrue(s, s.contains("== ParkApp [MainScreen] ==") && s.contains("\"Rate the app\""));

        // button2 is the standard id of an alert dialog's negative button, which closes the rating
        // prompt.
        phone.run("tap button2");
        phone.run("tap btn_hamburger");
        phone.run("tap btn_parking_history");
        s = phone.run("wait 3");
        // The history the screen lists: the server recorded the off-site parking in it.
        assertTrue(s, s.contains("[ParkingHistory]") && GlobalVariables.get().getGetParkingHistoryResponse().getParkingTrxList().stream()
                .anyMatch(t -> "9001".equals(t.getParkingDetails().getZoneInfo().getZoneCode())));
    }

    @Test
    public void noVehicleMessageAddVehicleReturnsChosenTrailerHasNoTariffAndBuyStays() {
        openOffSite("207000002", "ofs702");
        phone.run("pick zone_spinner 9001");
        phone.run("tap btn_buy");
        // Back from the confirm screen returns to OffSite.
        String s = phone.run("back");
        assertTrue(s, s.contains("== ParkApp [OffSite] =="));
        // After OffSite is left and reopened, no vehicle is chosen any more, as the next assertion
        // shows.
        phone.run("tap btn_back");
        phone.run("tap btn_off_site_parking");
        phone.run("wait 2");
        s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("[OffSite, ErrorScreen]") && s.contains("Please select a vehicle."));
        phone.run("tap btn_ok_s");

        // Entry 0 of the vehicle spinner opens AddVehicle instead of choosing a car.
        s = phone.run("pick vehicle_spinner 0");
        // A new vehicle, not the one Buy chose: empty plate, saved as a second vehicle.
        assertTrue(s, s.contains("[OffSite, AddVehicle]") && s.contains("plate_number AppCompatEditText \"\""));
        phone.run("type plate_number trl702");
        // The Trailer category reaches the server as TRAIL in the SetVehicle log line.
        phone.run("pick car_spinner Trailer");
        phone.run("tap btn_save");
        phone.run("wait 3");
        // Closing the saved message returns to OffSite with the new trailer preselected.
        s = phone.run("tap btn_ok_s");
        assertTrue(s, s.contains("== ParkApp [OffSite] ==") && s.contains("vehicledata AppCompatTextView \"H  TRL702\"")
                && server.log().stream().anyMatch(l -> l.startsWith("SOAP SetVehicle create") && l.contains(" TRL702 H TRAIL ")));

        // Zone 9002 has no tariff for a trailer, so the card shows N/A and Buy stays on OffSite
        // without opening the confirm screen.
        s = phone.run("pick zone_spinner 9002");
        assertTrue(s, s.contains("\"Tariff: N/A\""));
        s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("== ParkApp [OffSite] ==") && !s.contains("OffSiteConfirm"));
    }

    @Test
    public void rebuiltScreenListsEachZoneOnce() {
        openOffSite("207000003", "ofs703");
        // A tapped vignette notification replaces OffSite; its menu and a back press bring the
        // same OffSite back with a new view.
        phone.run("notification {\"NOTIFICATIONCODE\":\"HIGHWAY_TRX_CHECK\",\"REFECFID\":\"1\",\"TIMESTAMP\":\"1\"}");
        phone.run("wait 2");
        phone.run("tap btn_hamburger");
        String s = phone.run("back");
        assertTrue(s, s.contains("== ParkApp [OffSite] =="));
        // Picking "none" selects nothing, but the returned text lists the spinner options: each
        // zone appears once and no label is null, so the rebuilt view did not append the zones a
        // second time.
        s = phone.run("pick zone_spinner none");
        assertTrue(s, s.contains("options: 0: " + MILLENARIS + " | 1: Budapest – Kelenföld P+R (napijegy) - 9002\n"));
        assertFalse(s, s.contains("null"));
    }
}
