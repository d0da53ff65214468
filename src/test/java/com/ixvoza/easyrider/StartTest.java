package com.ixvoza.easyrider;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.ixvoza.easyrider.activities.ParkApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsLanguageSelector() {
        ParkApp app = Robolectric.buildActivity(ParkApp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.getSupportFragmentManager().findFragmentByTag(LanguageSelector.class.getName()));
    }
}
