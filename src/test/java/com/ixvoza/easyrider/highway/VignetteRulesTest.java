/*
 * Tests two rules with no screens: Util.calcValidityEnd on fixed Calendars, and the history
 * comparator that EVignetteHistoryList keeps private. The comparator is reached by reflection and
 * given a fixed "now", so results do not depend on the clock.
 */
package com.ixvoza.easyrider.highway;

import com.ixvoza.easyrider.service.HighwayVignetteDetailsType;
import com.ixvoza.easyrider.service.HighwayVignetteTrxDetailsType;
import com.ixvoza.easyrider.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The validity end the e-vignette screens show, and the order of the vignette history. */
@RunWith(RobolectricTestRunner.class)
public class VignetteRulesTest {

    /**
     * The month argument is 1-based and converted to Calendar's 0-based month; clear() zeroes
     * milliseconds and other fields, so formatted results compare exactly.
     */
    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return c;
    }

    /**
     * The format includes seconds, so the 23:59:59 end of day is checked; a null end would fail in
     * getTime, so the null case is asserted directly instead.
     */
    private static String end(Calendar start, String type) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Util.calcValidityEnd(start, type).getTime());
    }

    @Test
    public void validityEndByType() {
        Calendar start = at(2026, 3, 10, 14, 25);
        assertEquals("2026-03-10 23:59:59", end(start, "DAY"));
        // Worked case: a start on the 10th gives the 19th at 23:59:59, so the start day counts as
        // the first of ten days.
        assertEquals("2026-03-19 23:59:59", end(start, "WEEK"));
        assertEquals("2026-04-10 23:59:59", end(start, "MONTH"));
        // From the 31st, MONTH ends on the last day of the next month, here the 28th, since that
        // month has no 31st.
        assertEquals("2026-02-28 23:59:59", end(at(2026, 1, 31, 8, 0), "MONTH"));
        // Both YEAR types end on January 31 of the year after the start, in the two starts shown
        // here: one in March and one in late December.
        assertEquals("2027-01-31 23:59:59", end(start, "YEAR_23"));
        assertEquals("2027-01-31 23:59:59", end(at(2026, 12, 30, 8, 0), "YEAR_11"));
        assertNull(Util.calcValidityEnd(start, null));
    }

    private static HighwayVignetteTrxDetailsType vignette(String number, Calendar start, Calendar end) {
        HighwayVignetteDetailsType d = new HighwayVignetteDetailsType();
        d.setVignetteNumber(number);
        d.setValidityStart(start);
        d.setValidityEnd(end);
        HighwayVignetteTrxDetailsType v = new HighwayVignetteTrxDetailsType();
        v.setHighwayVignetteDetails(d);
        return v;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void historyOrderIsActiveThenUpcomingThenExpiredEachByStart() throws Exception {
        Calendar now = at(2026, 6, 15, 12, 0);
        List<HighwayVignetteTrxDetailsType> history = new ArrayList<>(Arrays.asList(
                vignette("expired", at(2026, 6, 1, 0, 0), at(2026, 6, 1, 23, 59)),
                vignette("upcoming-late", at(2026, 6, 20, 0, 0), at(2026, 6, 29, 23, 59)),
                vignette("active-late", at(2026, 6, 15, 9, 0), at(2026, 6, 15, 23, 59)),
                vignette("upcoming-early", at(2026, 6, 16, 0, 0), at(2026, 6, 16, 23, 59)),
                vignette("active-early", at(2026, 6, 10, 0, 0), at(2027, 1, 31, 23, 59))));
        // The factory is static, since it is invoked with a null target, and takes the reference
        // time in milliseconds.
        Method m = EVignetteHistoryList.class.getDeclaredMethod("getHistoryComparator", long.class);
        m.setAccessible(true);
        history.sort((Comparator<HighwayVignetteTrxDetailsType>) m.invoke(null, now.getTimeInMillis()));
        List<String> order = new ArrayList<>();
        for (HighwayVignetteTrxDetailsType v : history) {
            order.add(v.getHighwayVignetteDetails().getVignetteNumber());
        }
        // Vignettes that have started and not ended come first, then ones not yet started, then
        // expired ones; the first two groups are each ordered by earlier start.
        assertEquals(Arrays.asList("active-early", "active-late", "upcoming-early", "upcoming-late", "expired"), order);
    }
}
