package com.ixvoza.easyrider;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends PhoneTest {

    @Test
    public void firstStartShowsLanguageSelector() {
        assertTrue(phone.screen().contains("[LanguageSelector]"));
    }
}
