/*
 * End-to-end tests, on the scripted phone, of screens laid over the current one: an ErrorScreen
 * for a server error, an ErrorScreen for an outage taken from zone data, and AppRater's dialog
 * after a purchase.
 */
package com.ixvoza.easyrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvoza.easyrider.activities.GlobalVariables;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** What is shown over any screen: server errors, an outage and the rate prompt after a purchase. */
public class OverlayTest extends PhoneTest {

    @Test
    public void serverErrorShowsOverTheScreenUntilOk() {
        register("201000021");
        // The server refuses 0000, so an ErrorScreen is stacked on Authentication.
        phone.run("type edit_verificationcode 0000");
        phone.run("tap btn_verify");
        String error = phone.run("wait 3");
        assertTrue(error, error.contains("[Authentication, ErrorScreen]")
                && error.contains("text_succes AppCompatTextView \"The verification code is not valid.\""));
        String after = phone.run("tap btn_ok_s");
        // The newline right after the text requires the button to carry no state marker, such as
        // [disabled].
        assertTrue(after, after.contains("[Authentication]") && after.contains("btn_verify AppCompatTextView \"Verify\"\n"));
    }

    @Test
    public void activeOutageBlocksTheAppAndOkOpensItsLink() throws Exception {
        signInWithCar("201000022", "OUT100");
        phone.run("tap btn_ok_s");
        phone.run("wait 3");
        // Zone data newer than the app's last update, with an outage now and no minimum version.
        String zones = new String(Files.readAllBytes(Paths.get("stubs/server/zones.json")), StandardCharsets.UTF_8)
                .replace("\"2020-01-01T00:00:00\"", "\"2000-01-01T00:00:00\"")
                .replace("\"2020-01-01T02:00:00\"", "\"2099-01-01T00:00:00\"")
                .replace("\"outageMessage\": \"\"", "\"outageMessage\": \"Planned maintenance\"")
                .replace("\"outageUrlAndroid\": \"\"", "\"outageUrlAndroid\": \"https://www.example.com/outage\"");
        Path file = Files.createTempFile("zones", ".json");
        Files.write(file, zones.getBytes(StandardCharsets.UTF_8));
        // The file time is set a minute ahead of the clock, so it is later than any update
        // recorded earlier in the test.
        file.toFile().setLastModified(System.currentTimeMillis() + 60_000);
        // The property points at the file only inside try. finally clears it and deletes the file
        // even when an assertion fails.
        System.setProperty("standin.zones", file.toString());
        try {
            // Opening another screen and going back brings up the main screen again, where the
            // outage is expected.
            phone.run("tap btn_e_vignette");
            phone.run("wait 2");
            phone.run("back");
            String outage = phone.run("wait 3");
            assertTrue(outage, outage.contains("[MainScreen, ErrorScreen]") && outage.contains("\"Planned maintenance\"")
                    && outage.contains("btn_parking AppCompatTextView \"Parking\" [disabled]"));
            phone.run("tap btn_ok_s");
            // OK opens the outage link that was put into outageUrlAndroid.
            assertEquals("intent: action=android.intent.action.VIEW data=https://www.example.com/outage\n", phone.run("intents"));
        } finally {
            System.clearProperty("standin.zones");
            Files.delete(file);
        }
    }

    @Test
    public void ratePromptAfterPurchaseOpensTheStoreOnce() {
        signInWithCar("201000023", "RAT100");
        phone.run("tap btn_ok_s");
        // As the purchase screens mark a purchase; the main screen built next asks for a rating.
        GlobalVariables.get().setShouldRate(true);
        phone.run("tap btn_e_vignette");
        String prompt = phone.run("back");
        assertTrue(prompt, prompt.contains("button1 AppCompatTextView \"Rate the app\""));
        // button1 stores RATE_DONT_SHOW_AGAIN before it sends the market: link, the first of
        // AppRater's two store links.
        phone.run("tap button1");
        assertEquals("intent: action=android.intent.action.VIEW data=market://details?id=com.ixvoza.easyrider\n", phone.run("intents"));
        // A second purchase mark gives no prompt, because the opt-out stored by button1 now blocks
        // it.
        GlobalVariables.get().setShouldRate(true);
        phone.run("tap btn_e_vignette");
        assertFalse(phone.run("back").contains("button1"));
    }
}
