/*
 * Checks how assembleWorkTime turns a work time in seconds into days, hours and minutes.
 */
package com.dortemex.android.business.checkcar.wash.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Car-wash work page: the work time in seconds is shown as days, hours and minutes. */
public class TimeConverterDaysHoursMinutesTest {

    @Test
    public void workTimeLeavesOutEmptyPartsAndSeconds() {
        // 86400 + 7200 + 180 + 59 seconds gives 1 day, 2 hours and 3 minutes; the 59 leftover
        // seconds are dropped.
        assertEquals("1天2时3分钟", TimeConverterDaysHoursMinutes.assembleWorkTime(86400L + 7200 + 180 + 59));
        // 86400 + 300 gives 1 day and 5 minutes, and the zero hours are left out.
        assertEquals("1天5分钟", TimeConverterDaysHoursMinutes.assembleWorkTime(86400L + 300));
        // 59 seconds gives no whole minute, so every part is empty and the result is "". A null
        // time gives null.
        assertEquals("", TimeConverterDaysHoursMinutes.assembleWorkTime(59L));
        assertNull(TimeConverterDaysHoursMinutes.assembleWorkTime(null));
    }
}
