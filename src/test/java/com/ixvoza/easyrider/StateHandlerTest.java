/*
 * Writes five values of different types through StateHandler's chained store calls and one commit.
 * It then reads the raw SharedPreferences directly, so StateHandler cannot hide a plain value.
 * Last it destroys the instance and reads each value back through a fresh one.
 */
package com.ixvoza.easyrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvoza.easyrider.type.NextOutage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * StateHandler over util.EncryptionUtil: every value is stored encrypted (IV + "<:::>" +
 * ciphertext, random IV) and reads back, also from a new instance that re-runs the start-up pass.
 */
@RunWith(RobolectricTestRunner.class)
public class StateHandlerTest {

    // StateHandler keeps its instances in a static map that outlives each test's app: drop them.
    @Before
    @After
    public void dropInstances() {
        // Running before as well as after, this also clears instances left by a test in another
        // class.
        StateHandler.get().destroy();
    }

    @Test
    public void valuesAreStoredEncryptedAndReadBackByANewInstance() {
        NextOutage outage = new NextOutage(new Date(1714550000000L), new Date(1714557200000L), "Karbantartás", "2.1", "https://a", "https://b");
        StateHandler stateHandler = StateHandler.get();
        stateHandler.store("SIM_SERIAL_1", "8936301", true)
                .store("SIM_SERIAL_2", "8936301", true)
                .store("FORCE_LOGIN", Boolean.TRUE, true)
                .store("OAUTH_TOKEN_EXPIRATION", 1714553600000L, true)
                .store("OUTAGE", outage, true)
                .commit();

        // The preferences file is named after the app package; it is read through the Android API,
        // not through StateHandler.
        SharedPreferences raw = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixvoza.easyrider", Context.MODE_PRIVATE);
        // Storing an object also writes a companion "_class" key. It is checked too, because a
        // plain value would show the class name, which the "NextOutage" check catches.
        for (String key : new String[]{"SIM_SERIAL_1", "FORCE_LOGIN", "OAUTH_TOKEN_EXPIRATION", "OUTAGE", "OUTAGE_class"}) {
            String value = raw.getString(key, "");
            assertTrue(key + ": " + value, value.contains("<:::>"));
            assertFalse(key, value.contains("8936301") || value.contains("true") || value.contains("1714553600000")
                    || value.contains("Karbantart") || value.contains("NextOutage"));
        }
        // random IV: the same text never gives the same stored value
        assertNotEquals(raw.getString("SIM_SERIAL_1", null), raw.getString("SIM_SERIAL_2", null));

        // Destroying and then getting again makes the new instance run its start-up pass over the
        // data already stored.
        stateHandler.destroy();
        StateHandler restarted = StateHandler.get();
        assertEquals("8936301", restarted.read("SIM_SERIAL_1"));
        assertEquals(Boolean.TRUE, restarted.read("FORCE_LOGIN"));
        assertEquals(Long.valueOf(1714553600000L), restarted.read("OAUTH_TOKEN_EXPIRATION"));
        // read is generic, so the result is assigned to NextOutage with no cast.
        NextOutage read = restarted.read("OUTAGE");
        assertEquals("Karbantartás", read.getOutageMessage());
        // Equal end times show the Date fields survived the encrypted round trip.
        assertEquals(outage.getEndTime(), read.getEndTime());
    }
}
