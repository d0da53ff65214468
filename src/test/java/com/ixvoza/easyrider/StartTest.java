/*
 * Checks the first launch: with fresh data the LanguageSelector shows, and choosing Hungarian
 * replaces it with a new activity instance, checked by identity, that shows Login in Hungarian.
 */
package com.ixvoza.easyrider;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class StartTest extends PhoneTest {

    @Test
    public void firstStartShowsLanguageSelectorAndAChoiceReopensIntoLoginInThatLanguage() {
        assertTrue(phone.screen().contains("[LanguageSelector]"));
        Activity first = phone.currentActivity();
        phone.run("tap btn_lng_hu");
        String login = phone.run("wait 2");
        assertTrue(login, login.contains("== ParkApp [Login] ==") && login.contains("\"Telefonszám\""));
        assertNotSame(first, phone.currentActivity());
    }
}
