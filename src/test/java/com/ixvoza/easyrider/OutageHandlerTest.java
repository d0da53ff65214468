/*
 * Unit tests of OutageHandler's static rules that run without the phone: a time window built
 * around the current clock, and minimum versions compared with the app's version.
 */
package com.ixvoza.easyrider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvoza.easyrider.type.NextOutage;

import org.junit.Test;

import java.util.Date;

/** OutageHandler's rule: an outage applies inside its time window to app versions below its minimum version. */
public class OutageHandlerTest {

    private static final long HOUR = 3_600_000L;

    /**
     * Offsets are milliseconds from a single now, so start and end share one reference; a negative
     * start means the window has already begun.
     */
    private static NextOutage outage(long startOffset, long endOffset, String ignoreMinVersion) {
        long now = System.currentTimeMillis();
        return new NextOutage(new Date(now + startOffset), new Date(now + endOffset), "down", ignoreMinVersion, "", "");
    }

    @Test
    public void outageAppliesOnlyInsideItsWindow() {
        assertTrue(OutageHandler.isOutage(outage(-HOUR, HOUR, "")));
        assertFalse(OutageHandler.isOutage(outage(HOUR, 2 * HOUR, "")));
        assertFalse(OutageHandler.isOutage(outage(-2 * HOUR, -HOUR, "")));
    }

    @Test
    public void outageAppliesToVersionsBelowItsMinimum() {
        // The app is 3.2.0.
        assertTrue(OutageHandler.isOutageForCurrentVersion("3.3"));
        // 3.10 ranks above 3.2, so version parts are compared as numbers, not as text.
        assertTrue(OutageHandler.isOutageForCurrentVersion("3.10"));
        assertFalse(OutageHandler.isOutageForCurrentVersion("3.2"));
        assertFalse(OutageHandler.isOutageForCurrentVersion("3.1.9"));
        // An empty or unreadable minimum applies the outage to every version.
        assertTrue(OutageHandler.isOutageForCurrentVersion(""));
        assertTrue(OutageHandler.isOutageForCurrentVersion("x"));
        // Missing trailing parts count as zero, and a side that cannot be read makes the
        // comparison null.
        assertEquals(Integer.valueOf(0), OutageHandler.compareVersions("3.2", "3.2.0"));
        assertNull(OutageHandler.compareVersions("3.2.0", ""));
    }
}
