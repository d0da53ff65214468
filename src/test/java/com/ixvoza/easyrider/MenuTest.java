/*
 * End-to-end tests of the side menu on the scripted phone from PhoneTest. phone.run takes a
 * command and returns a text dump holding the screen stack, as in "[MainScreen, Menu]", and each
 * view's id, type, text and state. Every test signs in with its own number first.
 */
package com.ixvoza.easyrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The side menu and the screens only it opens: FAQ, customer care and the conditions. */
public class MenuTest extends PhoneTest {

    @Test
    public void everyEntryOpensItsScreenAndCloseReturns() {
        signInWithCar("201000011", "MNU100");
        phone.run("tap btn_ok_s");
        String menu = phone.run("tap btn_hamburger");
        // The menu header shows the signed-in number in international form and app version 3.2.0,
        // the version OutageHandlerTest also assumes.
        assertTrue(menu, menu.contains("[MainScreen, Menu]") && menu.contains("\"+36201000011\"") && menu.contains("\"V 3.2.0\""));
        assertTrue(phone.run("tap btn_close").contains("[MainScreen]"));
        // Each pair holds an entry's view id and the expected start of the screen line.
        // "[Vehicles" also matches a longer stack, while "[FAQ]" requires FAQ to be the only
        // screen.
        String[][] entries = {{"btn_menu_e_history", "[EVignetteHistory"}, {"btn_parking_history", "[ParkingHistory"},
                {"btn_menu_vehicles", "[Vehicles"}, {"btn_menu_customer_care", "[CustomerCare]"},
                {"image_faq", "[FAQ]"}, {"text_condition", "[Menu2]"}, {"btn_menu_new", "[MainScreen]"}};
        for (String[] entry : entries) {
            phone.run("tap btn_hamburger");
            phone.run("tap " + entry[0]);
            // Gives the new screen time to open before its dump is checked.
            String screen = phone.run("wait 2");
            assertTrue(entry[0] + ": " + screen, screen.contains("== ParkApp " + entry[1]));
        }
        // back on the main screen leaves the app: the screens closed before take no back press
        assertTrue(phone.run("back").contains("the app is closed"));
    }

    @Test
    public void faqShowsQuestionsAndAnswersInTheChosenLanguage() {
        signIn("201000012");
        phone.run("tap btn_hamburger");
        phone.run("tap btn_menu_faq");
        // Tapping a question opens its answer while the other questions stay listed.
        String answer = phone.run("tap What is SMS mode?");
        assertTrue(answer, answer.contains("\"How do I start parking?\"") && answer.contains("start parking and buy vignettes by SMS"));
        phone.run("tap btn_hamburger");
        // Switches the language; the FAQ is reopened so its questions are loaded again in
        // Hungarian.
        phone.run("tap change_lng");
        phone.run("wait 2");
        phone.run("tap btn_hamburger");
        String hu = phone.run("tap btn_menu_faq");
        assertTrue(hu, hu.contains("Mi az SMS mód?"));
    }

    @Test
    public void customerCareShowsTheContactOfEveryCityAndDistrict() {
        signIn("201000013");
        phone.run("tap btn_hamburger");
        phone.run("tap btn_menu_customer_care");
        // A city with a single contact shows no district picker; Budapest needs a district chosen
        // before any contact shows.
        String szeged = phone.run("pick city Szeged");
        assertTrue(szeged, szeged.contains("\"+36 62 000 001\"") && !szeged.contains("district"));
        phone.run("pick city Budapest");
        String district = phone.run("pick district XIII. kerület");
        assertTrue(district, district.contains("\"Mintaváros Parkolási Iroda\"") && district.contains("\"+36 1 000 0013\""));
    }

    @Test
    public void conditionsOpenTheirLinksAndStoreTheSwitches() {
        signInWithCar("201000014", "CND100");
        phone.run("tap btn_ok_s");
        phone.run("tap btn_hamburger");
        phone.run("tap text_condition");
        // The first tap opens the conditions screen from the menu, and the second taps the terms
        // link on that screen. intents then lists both VIEW intents in the order they were sent.
        phone.run("tap text_condition");
        phone.run("tap text_privacy");
        assertEquals("intent: action=android.intent.action.VIEW data=https://www.example.com/terms\n"
                + "intent: action=android.intent.action.VIEW data=https://www.example.com/privacy\n", phone.run("intents"));
        phone.run("tap switch1");
        // The switch writes SWITCH1 as soon as it is tapped, before the screen is left.
        assertFalse(StateHandler.get().read("SWITCH1", true));
        phone.run("back");
        phone.run("tap btn_hamburger");
        String again = phone.run("tap text_condition");
        // The reopened screen takes its switches from the stored values: switch1 stays off, and
        // switch2, never touched, stays on.
        assertTrue(again, again.contains("switch1 SwitchCompat \"Terms and conditions\" [unchecked]")
                && again.contains("switch2 SwitchCompat \"Privacy policy\" [checked]"));
    }
}
