/*
 * Checks two static helper classes without Android: Cnv's null-tolerant emptiness and equality
 * tests, and TimeStampUtils' conversions from epoch seconds, leap-year rule, year lookups and
 * time-zone-based day starts. The TimeStampUtils calls here take seconds, so the current time is
 * the milliseconds clock divided by 1000.
 */
package com.galbelix.splan;

import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.TimeStampUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CnvTimeStampUtilsTest {

    @Test
    public void cnvIsNullSafe() {
        assertTrue(Cnv.emptys(null));
        assertTrue(Cnv.emptys(""));
        // A single space counts as not empty, so emptys tests only for null or zero length and
        // does not trim.
        assertFalse(Cnv.emptys(" "));
        assertTrue(Cnv.equals(null, null));
        assertFalse(Cnv.equals(null, "a"));
        assertFalse(Cnv.equals("a", null));
        assertTrue(Cnv.equals("a", "a"));
    }

    @Test
    public void secondsAndYears() {
        // The string result is the whole number of units: 120 seconds over a 60-second unit gives
        // "2", and a null string is read as zero.
        assertEquals("2", TimeStampUtils.getSecondsToOther(120, 60));
        assertEquals("2", TimeStampUtils.getSecondsToOther("120", 60));
        assertEquals("0", TimeStampUtils.getSecondsToOther((String) null, 60));
        assertEquals("3", TimeStampUtils.SecondsForMinute(180));
        assertTrue(TimeStampUtils.isLeapYear(2000));
        assertTrue(TimeStampUtils.isLeapYear(2024));
        // Century years are leap years only when divisible by 400, as in the Gregorian rule.
        assertFalse(TimeStampUtils.isLeapYear(1900));
        assertFalse(TimeStampUtils.isLeapYear(2023));
        // 2021-06-15 12:00 UTC, in seconds
        assertEquals("2021", TimeStampUtils.getYear(1623758400L));
        assertTrue(TimeStampUtils.isThisYear(System.currentTimeMillis() / 1000));
    }

    @Test
    public void dayStartAndTimeZone() {
        long now = System.currentTimeMillis() / 1000;
        long start = TimeStampUtils.getDayStartStamp("GMT+08:00");
        assertTrue(start <= now && now - start < 24 * 3600);
        // Midnight at GMT+08:00 falls at 16:00 UTC, an epoch value of 57600 modulo 86400; adding
        // eight hours reaches 86400, a whole UTC day, so the remainder is 0.
        assertEquals(0, (start + 8 * 3600) % (24 * 3600));
        assertTrue(TimeStampUtils.getYearBegin() <= now);
        assertTrue(TimeStampUtils.getTimeZone().matches("GMT[+-]\\d\\d:\\d\\d"));
    }
}
