/*
 * Drives the app through the inherited phone driver. Each test signs in with its own number,
 * switches the simulated network, taps and fills widgets by id, and checks the printed screen
 * stack, the error texts and the SMS intents the app opened. The helpers build on each other:
 * mainScreen waits out the start-up loading, smsMode adds losing the network and accepting the
 * offer, and buy and assertRefused tap Buy for its two outcomes. The expected texts show how
 * plates are normalised (upper case, separators dropped) and where the zone code goes in the
 * number.
 */
package com.ixvoza.easyrider.smsmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvoza.easyrider.PhoneTest;

import org.junit.Test;

import java.security.Permission;

/**
 * SMS mode: the offer when the network is lost, the SMS parking and SMS vignette screens with the
 * texts they send, and leaving SMS mode when the network is back.
 */
public class SmsModeTest extends PhoneTest {

    /**
     * Signed in and on MainScreen once its background loading is done (that loading removes an
     * error screen shown meanwhile).
     */
    private void mainScreen(String number) {
        String signedIn = signIn(number);
        // Back leaves the screen sign-in ended on, and the wait lets the loading finish. The
        // wait's dump is what gets checked, with the sign-in output added to the failure message.
        phone.run("back");
        String main = phone.run("wait 4");
        assertTrue(signedIn + main, main.contains("== ParkApp [MainScreen] =="));
    }

    /** Signed in, network lost, SMS mode taken: MainScreen in SMS mode. */
    private void smsMode(String number) {
        mainScreen(number);
        phone.run("network off");
        // Accepts the offer that losing the network raised; without this tap the SMSModeConfirm
        // dialog stays on top.
        phone.run("tap btn_ok_s");
    }

    /** Taps Buy, then the one SMS intent it opened (number and text) or "(no new intents)". */
    private String buy() {
        phone.run("tap btn_buy");
        // intents lists only what is new since the last listing, so each call sees just the SMS
        // opened by this tap.
        return phone.run("intents").trim();
    }

    /** Taps Buy expecting an error message, and closes the message. */
    private void assertRefused(String message) {
        String out = phone.run("tap btn_buy");
        // The message must match the quoted text of the text_succes view in the dump exactly,
        // punctuation included.
        assertTrue(out, out.contains("text_succes AppCompatTextView \"" + message + "\""));
        phone.run("tap btn_ok_s");
    }

    private static String sms(String number, String text) {
        // Builds the line the driver prints for a VIEW intent to an smsto: address that carries
        // the text as sms_body.
        return "intent: action=android.intent.action.VIEW data=smsto:" + number + " sms_body=" + text;
    }

    @Test
    public void lostNetworkOffersSmsModeWhoseMenuBlocksHistoriesVehiclesAndTerms() {
        mainScreen("209100001");
        String offer = phone.run("network off");
        assertTrue(offer, offer.contains("== ParkApp [MainScreen, SMSModeConfirm] =="));
        assertTrue(offer.contains("No internet connection. Continue in SMS mode?"));
        // Accepting keeps MainScreen with no dialog over it.
        assertTrue(phone.run("tap btn_ok_s").contains("== ParkApp [MainScreen] =="));
        phone.run("tap btn_hamburger");
        // Each entry is tapped in turn, and in SMS mode none of them leaves the menu, so the stack
        // still ends in Menu after every tap.
        for (String entry : new String[]{"btn_menu_e_history", "btn_parking_history", "btn_menu_vehicles", "text_condition"}) {
            String out = phone.run("tap " + entry);
            assertTrue(entry + "\n" + out, out.contains("== ParkApp [MainScreen, Menu] =="));
        }
    }

    @Test
    public void exitOnTheOfferClosesTheApp() {
        mainScreen("209100002");
        phone.run("network off");
        // The app ends its process with System.exit(0); here that exit is refused so the JVM stays.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status, so the output shows which exit code the app
                // asked for.
                throw new SecurityException("exit " + status);
            }
        });
        String out;
        try {
            out = phone.run("tap btn_exit");
        } finally {
            // Restored even if the tap throws, so later tests and the JVM's own exit are not
            // blocked.
            System.setSecurityManager(before);
        }
        // The driver prints the refused exit, which proves the app asked to end with status 0.
        assertTrue(out, out.contains("SecurityException: exit 0"));
        assertTrue(out.contains("(the app is closed"));
    }

    @Test
    public void smsParkingSendsPlateCountryAndCategoryToTheZonesNumber() {
        smsMode("209100003");
        assertTrue(phone.run("tap btn_parking").contains("== ParkApp [SMSModeParking] =="));
        phone.run("type edit_plate_number abc-123");
        phone.run("pick sp_vehicle_type_park 0");
        // Plate and vehicle type are already set, so the missing zone code is the only refusal
        // left.
        assertRefused("Please enter the zone code.");
        phone.run("type edit_parking_zone 1234");
        // Zone 1234 ends the number +36707631234. The text starts with a space, then abc-123 as
        // ABC123, the preselected country and the code for vehicle type 0.
        assertEquals(sms("+36707631234", " ABC123 H SZ"), buy());
    }

    @Test
    public void smsVignetteSendsPlateTypeAndCountyToTheVignetteNumber() {
        smsMode("209100004");
        assertTrue(phone.run("tap btn_e_vignette").contains("== ParkApp [SMSModeVignette] =="));
        // Accented letters are treated differently: á comes out as A, while ő stays and is
        // upper-cased to Ő, as the expected text shows.
        phone.run("type edit_plate_number ábc-12ő");
        phone.run("pick sp_vehicle_type 0");
        // Vignette index 3 brings up the county spinner, which the dump then lists.
        assertTrue(phone.run("pick sp_vignette 3").contains("sp_county AppCompatSpinner"));
        phone.run("pick sp_county 4");
        // Hungary, the preselected country, is left out of the text.
        assertEquals(sms("+36700000000", "ABC12Ő D1 15"), buy());
    }

    @Test
    public void networkBackWithdrawsTheOfferAndEndsSmsMode() {
        mainScreen("209100005");
        phone.run("network off");
        String back = phone.run("network on");
        assertTrue(back, back.contains("== ParkApp [MainScreen] =="));
        phone.run("network off");
        phone.run("tap btn_ok_s");
        phone.run("network on");
        String parking = phone.run("tap btn_parking");
        assertTrue(parking, parking.contains("== ParkApp [Maps] =="));
    }

    @Test
    public void vignetteTextPerVehicleTypeWithForeignCountryAndEachMissingChoice() {
        smsMode("209100006");
        phone.run("tap btn_e_vignette");
        // Each Buy here lacks one more field, so the refusals come in the order plate, vehicle
        // type, vignette type.
        assertRefused("Please enter the licence plate number.");
        phone.run("type edit_plate_number xy 1");
        assertRefused("Please select a vehicle type.");
        phone.run("pick sp_vehicle_type 1");
        assertRefused("Please select a vignette type.");
        phone.run("pick sp_vignette 0");
        // 'xy 1' is sent as XY1, and with no foreign country picked only the vehicle-type and
        // vignette codes follow it.
        assertEquals(sms("+36700000000", "XY1 D1M napi"), buy());
        // Picking a country other than the preselected one adds its code after the plate in the
        // later texts.
        phone.run("pick sp_cuountry 77");
        phone.run("pick sp_vehicle_type 2");
        phone.run("pick sp_vignette 2");
        assertEquals(sms("+36700000000", "XY1 HKJ D2 havi"), buy());
        phone.run("pick sp_vehicle_type 3");
        phone.run("pick sp_vignette 3");
        // Vignette index 3 needs a county, and none has been picked yet in this test.
        assertRefused("Please select a county.");
        phone.run("pick sp_county 0");
        assertEquals(sms("+36700000000", "XY1 HKJ U 11"), buy());
    }

    @Test
    public void parkingTextAlwaysNamesTheCountryAndNeedsAFourCharacterZone() {
        smsMode("209100007");
        phone.run("tap btn_parking");
        // Zone 0042 is four characters; its leading zeros are kept in the number +36707630042.
        phone.run("type edit_parking_zone 0042");
        assertRefused("Please enter the licence plate number.");
        phone.run("type edit_plate_number Éva 7");
        assertRefused("Please select a vehicle type.");
        phone.run("pick sp_cuountry_park 77");
        phone.run("pick sp_vehicle_type_park 4");
        // The country code appears in the parking text as well, and 'Éva 7' becomes EVA7.
        assertEquals(sms("+36707630042", " EVA7 HKJ B"), buy());
        // A three-character zone gives neither an error screen nor an SMS: Buy does nothing.
        phone.run("type edit_parking_zone 123");
        String out = phone.run("tap btn_buy");
        assertFalse(out, out.contains("ErrorScreen"));
        assertEquals("(no new intents)", phone.run("intents").trim());
    }
}
