/*
 * Each test drives ParkApp through PhoneSession commands and checks both the screen text and the
 * server log, where the log shows which requests the app really sent. Tests begin at the language
 * selector with fresh data; signIn and signInWithCar from PhoneTest bring an account to the later
 * screens.
 */
package com.ixvoza.easyrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ixvoza.easyrider.service.SoapService;
import com.ixvoza.easyrider.service.XMLRequestParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The sign-in jobs through ParkApp: Login, Authentication, a second start, the menu's language and logout, a forced new login. */
public class SignInTest extends PhoneTest {

    /**
     * Lines are joined with newlines so an assertion can match two log entries that must follow
     * each other, as in the authentication test.
     */
    private String serverLog() {
        return String.join("\n", server.log());
    }

    @Test
    public void loginSendsUserActionOnlyForNineDigitsAndBothConsents() {
        phone.run("tap btn_lng_eng");
        phone.run("wait 2");
        phone.run("type edit_phonenumber 204000001");
        phone.run("tap checkBox");
        String unticked = phone.run("tap btn_verify");
        assertTrue(unticked, unticked.contains("Please accept the terms and the privacy policy."));
        phone.run("tap btn_ok_s");
        phone.run("tap checkBox2");
        phone.run("type edit_phonenumber 20400001");
        String tooShort = phone.run("tap btn_verify");
        assertTrue(tooShort, tooShort.contains("Please enter a valid phone number."));
        phone.run("tap btn_ok_s");
        phone.run("wait 1");
        // The country prefix 36 plus the eight-digit number never reaching the log shows that
        // neither refused attempt sent a request.
        assertFalse(serverLog().contains("3620400001"));

        phone.run("type edit_phonenumber 204000001");
        phone.run("tap btn_verify");
        String sent = phone.run("wait 3");
        assertTrue(sent, sent.contains("== ParkApp [Authentication] =="));
        assertTrue(serverLog().contains("SOAP UserAction register 36204000001 -> ResultCode 0"));
    }

    @Test
    public void authenticationTakesOnlyTheLatestCodeThenStoresTheAccountAndLoadsVehicles() {
        register("204000002");
        // smsCode returns the last code in the log, so reading it before the resend keeps the old
        // code; the read after the resend returns the new one.
        String old = smsCode("204000002");
        phone.run("tap text_verify_new2");
        phone.run("wait 3");
        phone.run("type edit_verificationcode " + old);
        phone.run("tap btn_verify");
        String refused = phone.run("wait 3");
        assertTrue(refused, refused.contains("\"The verification code is not valid.\"") && refused.contains("[Authentication, ErrorScreen]"));

        phone.run("tap btn_ok_s");
        phone.run("type edit_verificationcode " + smsCode("204000002"));
        phone.run("tap btn_verify");
        String verified = waitUntil("AddVehicle", 10);
        assertTrue(verified, verified.contains("== ParkApp [AddVehicle] =="));
        // The stored AccountId must appear in the log line directly followed by the GetVehicle
        // line, so vehicles are loaded right after the account is stored; the "?" default makes
        // the match fail if nothing was stored.
        assertTrue(serverLog(), serverLog().contains("resend 36204000002 -> ResultCode 0")
                && serverLog().contains("AccountId " + StateHandler.get().read("AccountId", "?") + " -> ResultCode 0\nSOAP GetVehicle 0 vehicle(s)"));
    }

    @Test
    public void secondStartWhileLoggedInOpensMainScreen() {
        signIn("204000003");
        // Finishing the activity and then running "start" relaunches the app over the data the
        // first run left.
        phone.currentActivity().finish();
        phone.run("wait 1");
        String second = phone.run("start");
        assertTrue(second, second.contains("== ParkApp [MainScreen] =="));
    }

    @Test
    public void menuLanguageToggleReopensInTheOtherLanguage() {
        signInWithCar("204000004", "SIN404");
        phone.run("tap btn_ok_s");
        phone.run("tap btn_hamburger");
        // The Hungarian label on MainScreen shows the activity came back in the other language.
        phone.run("tap change_lng");
        String hungarian = phone.run("wait 2");
        assertTrue(hungarian, hungarian.contains("== ParkApp [MainScreen] ==") && hungarian.contains("\"Parkolás\""));
    }

    @Test
    public void logoutReturnsToLanguageSelectorAndSigningInAgainWithACarOpensMainScreen() {
        signInWithCar("204000005", "SIN405");
        phone.run("tap btn_ok_s");
        phone.run("tap btn_hamburger");
        phone.run("tap btn_menu_logout");
        String out = phone.run("wait 2");
        assertTrue(out, out.contains("== ParkApp [LanguageSelector] =="));
        assertTrue(serverLog().contains("SOAP UserAction logout 36204000005"));

        // The server already holds a car for this number, so verification now leads to MainScreen
        // rather than AddVehicle.
        String again = signIn("204000005");
        assertTrue(again, again.contains("== ParkApp [MainScreen] =="));
    }

    @Test
    public void aRefusedSessionForcesANewLogin() {
        signInWithCar("204000006", "SIN406");
        phone.run("tap btn_ok_s");
        // another request ends this account's session on the server
        new SoapService(new XMLRequestParser(phone.currentActivity()).getUserActionXml("204000006", true),
                phone.currentActivity(), SoapService.USER_ACTION, null, true);
        phone.run("tap btn_hamburger");
        phone.run("tap btn_parking_history");
        String refused = phone.run("wait 3");
        assertTrue(refused, refused.contains("\"Your session has expired. Please log in again.\""));
        assertTrue(serverLog().contains("SOAP GetParkingHistory -> ResultCode -1"));

        String login = phone.run("tap btn_ok_s");
        assertTrue(login, login.contains("== ParkApp [Login] =="));
        // After the refusal the account id reads back as "noAccId", so a later start cannot reuse
        // the old account.
        assertEquals("noAccId", StateHandler.get().read("AccountId", null));
    }

    @Test
    public void theAppAsksForThePhoneStateAndAChangedSimForcesANewLogin() {
        // Denying overrides the grant made in startPhone, and "sim" sets the SIM serial the app
        // will read once it may.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        phone.run("sim 8936000001");
        signIn("204000007");
        phone.currentActivity().finish();
        phone.run("wait 1");
        phone.run("start");
        String asked = phone.run("wait 1");
        assertTrue(asked, asked.contains("\"The app needs to read the phone state to notice when the SIM card is changed.\""));
        // OK closes the app's explanation and Allow answers the system permission dialog; only
        // after both does the next start reach MainScreen.
        phone.run("tap OK");
        phone.run("tap Allow");
        phone.currentActivity().finish();
        phone.run("wait 1");
        assertTrue(phone.run("start").contains("== ParkApp [MainScreen] =="));

        phone.currentActivity().finish();
        // With the permission granted, a different serial at the next start makes the app drop the
        // login.
        phone.run("sim 8936000002");
        String login = phone.run("start");
        assertTrue(login, login.contains("== ParkApp [Login] ==") && login.contains("Your SIM card has changed. Please log in again."));
    }
}
