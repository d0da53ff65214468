package com.ixvoza.easyrider.highway;

import com.ixvoza.easyrider.PhoneTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The highway e-vignette jobs through the screens against the stand-in server: buy, the overlap
 * panel with the plate's history, and the history list.
 */
public class EVignetteTest extends PhoneTest {

    // Spinners tell their listener after the next layout, as on a device (Robolectric would call
    // it inside setSelection).
    @BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static final String DAILY = "D1 Daily, 5150 Ft";
    private static final String WEEKLY = "D1 Weekly (10 days), 6400 Ft";
    private static final String COUNTY = "D1 Annual county, 5450 Ft";
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /** Signed in with one car, on MainScreen. */
    private void signedInWith(String number, String plate) {
        if (signInWithCar(number, plate).contains("\"Vehicle saved.\"")) {
            phone.run("tap btn_ok_s");
        }
        phone.run("wait 2"); // the vehicle list reloads
    }

    /** From MainScreen: the e-vignette form once it has loaded, as a person waits for "Please wait…" to go. */
    private void openForm() {
        String s = phone.run("tap btn_e_vignette");
        for (int i = 0; i < 20 && s.contains("Please wait"); i++) {
            s = phone.run("wait 0.5");
        }
    }

    /** From MainScreen: the e-vignette form with this plate and vignette chosen. */
    private String form(String plate, String vignette) {
        openForm();
        phone.run("pick vehicle_spinner " + plate);
        phone.run("wait 1");
        return vignette == null ? phone.run("screen") : phone.run("pick vvignette_spinner " + vignette);
    }

    /** On the form: Buy, then OK on the confirmation; the screen after the answer. */
    private String buyAndConfirm() {
        phone.run("tap btn_buy");
        return phone.run("tap btn_ok_s") + phone.run("wait 3");
    }

    /** From the purchase result: OK2 to the history, back to MainScreen once the list has come. */
    private void toMain() {
        phone.run("tap btn_ok2");
        waitUntil("lvExp ListView items=", 10);
        phone.run("tap btn_back_img");
        phone.run("tap button3"); // the rating prompt a purchase brings: "No, thanks"
    }

    @Test
    public void buyWeeklyFromTomorrowThenOverlappingOneIsRefused() {
        signedInWith("208000101", "BUY101");
        form("BUY101", null);
        String s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("\"Please select a vignette.\""));
        phone.run("tap btn_ok_s");
        s = phone.run("pick vvignette_spinner " + WEEKLY);
        LocalDate today = LocalDate.now();
        assertTrue(s, s.contains("vignetteValidityEnd AppCompatEditText \"" + today.plusDays(9).format(SHOWN) + " 23:59\""));

        phone.run("tap vignetteValidityStart");
        phone.run("date " + today.plusDays(1));
        s = phone.run("tap OK");
        assertTrue(s, s.contains("vignetteValidityStart AppCompatEditText \"" + today.plusDays(1).format(SHOWN) + " 00:00\""));
        assertTrue(s, s.contains("vignetteValidityEnd AppCompatEditText \"" + today.plusDays(10).format(SHOWN) + " 23:59\""));

        s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("\"6400 HUF + 150 HUF convenience fee\""));
        s = phone.run("tap btn_cancel");
        assertFalse(s, s.contains("btn_cancel"));
        s = buyAndConfirm();
        assertTrue(s, s.contains("VignettePurchase CAR WEEK BUY101 " + today.plusDays(1) + ".." + today.plusDays(10) + " 6400+150 -> ResultCode 0"));
        assertTrue(s, s.contains("\"Purchase successful!\"") && s.contains("text_future_flag AppCompatTextView \"Upcoming\""));

        // a weekly one from today overlaps it: the server refuses, the form starts over
        toMain();
        form("BUY101", WEEKLY);
        s = buyAndConfirm();
        assertTrue(s, s.contains("-> ResultCode -5: The vehicle BUY101 already has an e-vignette of this type for that period."));
        assertTrue(s, s.contains("text_succes AppCompatTextView \"The vehicle BUY101 already has"));
        s = phone.run("tap btn_ok_s");
        assertTrue(s, s.contains("vvignette_spinner AppCompatSpinner selected=4/4") && !s.contains("vignetteValidityStart"));
    }

    @Test
    public void overlappingVignetteOpensThePlateHistory() {
        signedInWith("208000102", "OVL102");
        form("OVL102", WEEKLY);
        buyAndConfirm();
        toMain();
        openForm();
        String s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("\"Please select a vehicle.\""));
        phone.run("tap btn_ok_s");
        phone.run("pick vehicle_spinner OVL102");
        phone.run("wait 1");
        s = phone.run("pick vvignette_spinner " + DAILY);
        assertTrue(s, s.contains("\"Vignettes of this plate:\""));
        s = phone.run("tap showVignetteHistoryByLicenseNumber");
        assertTrue(s, s.contains("[EVignette, EVignetteHistoryByLicenseNumber, EVignetteHistoryList]")
                && s.contains("lvExp ListView items=1") && s.contains("\"D1 Weekly (10 days)\""));
        s = phone.run("tap btn_close");
        assertTrue(s, s.contains("== ParkApp [EVignette] =="));

        // the same type starting the same day is refused before any purchase
        phone.run("pick vvignette_spinner " + WEEKLY);
        s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("\"Another vignette for this vehicle starts within 24 hours.\""));
        phone.run("tap btn_ok_s");

        // a second car, chosen right after the first: the first car's history does not count for it
        phone.run("pick vehicle_spinner 0");
        phone.run("type plate_number OVL202");
        phone.run("tap btn_save");
        phone.run("wait 3");
        phone.run("tap btn_ok_s");
        phone.run("pick vehicle_spinner OVL102");
        phone.run("wait 1");
        phone.run("pick vvignette_spinner " + WEEKLY);
        phone.run("pick vehicle_spinner OVL202");
        s = phone.run("pick vvignette_spinner " + WEEKLY);
        assertFalse(s, s.contains("\"Vignettes of this plate:\""));
        s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("\"6400 HUF + 150 HUF convenience fee\""));
    }

    @Test
    public void aBusIsOfferedNoVignetteOfAnotherCategory() {
        signIn("209100008");
        phone.run("type plate_number bus100");
        phone.run("pick car_spinner Bus");
        phone.run("tap btn_save");
        waitUntil("MainScreen", 15);
        phone.run("tap btn_ok_s");
        phone.run("wait 2");
        String s = form("H  BUS100", null);
        assertTrue(s, s.contains("vvignette_spinner AppCompatSpinner selected=-1/0"));
    }

    @Test
    public void historyListsActiveBeforeUpcomingAndExpands() {
        signedInWith("208000103", "HIS103");
        form("HIS103", WEEKLY);
        phone.run("tap vignetteValidityStart");
        phone.run("date " + LocalDate.now().plusDays(1));
        phone.run("tap OK");
        buyAndConfirm();
        toMain();
        form("HIS103", COUNTY);
        String s = phone.run("tap btn_buy");
        assertTrue(s, s.contains("\"Please select a county.\""));
        phone.run("tap btn_ok_s");
        phone.run("pick spinner_county Pest");
        s = buyAndConfirm();
        assertTrue(s, s.contains("VignettePurchase CAR YEAR_23 HIS103 ") && s.contains("5450+150 -> ResultCode 0"));
        toMain();

        phone.run("tap btn_hamburger");
        s = phone.run("tap btn_menu_e_history");
        phone.run("wait 2");
        s = phone.run("screen");
        assertTrue(s, s.contains("[EVignetteHistory, EVignetteHistoryList]") && s.contains("lvExp ListView items=2"));
        assertTrue(s, s.indexOf("\"Valid\"") < s.indexOf("\"Upcoming\"") && s.indexOf("Pest") < s.indexOf("Weekly"));
        s = phone.run("tap D1 Annual county Pest");
        assertTrue(s, s.contains("text_price AppCompatTextView \"5450 HUF\""));
    }
}
