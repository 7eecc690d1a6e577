/*
 * Checks the relative-time labels from GetTimeAgo.getTimeAgo by passing timestamps a known span
 * before the current clock and comparing the text for each band.
 */
package com.brivovel.adnan.humanresource.Helper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GetTimeAgoTest {
    private static final long MINUTE = 60 * 1000;

    /**
     * Subtracts the span from the current time, so a negative span gives a timestamp ahead of the
     * clock, as the second test uses with -5000.
     */
    private static String ago(long millis) {
        return GetTimeAgo.getTimeAgo(System.currentTimeMillis() - millis);
    }

    @Test
    public void eachBandOfTheLabel() {
        assertEquals("just now", ago(10 * 1000));
        assertEquals("a minute ago", ago(90 * 1000));
        assertEquals("5 minutes ago", ago(5 * MINUTE + 1000));
        assertEquals("an hour ago", ago(61 * MINUTE));
        assertEquals("3 hours ago", ago(3 * 60 * MINUTE + 1000));
        assertEquals("yesterday", ago(30 * 60 * MINUTE));
        assertEquals("4 days ago", ago(4 * 24 * 60 * MINUTE + 1000));
    }

    @Test
    public void aTimeJustAheadOfTheClockIsJustNow() {
        assertEquals("just now", ago(-5000));
    }
}
