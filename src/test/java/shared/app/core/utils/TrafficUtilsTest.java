/*
 * Checks both byte formats at each unit boundary. 999_999 with si becomes "1.0 MB", because
 * 999.999 kB lies within 0.05 of 1000 and steps up. Long.MAX_VALUE stops at the exa prefix, 8.0
 * EiB. 1_572_864 is exactly 1.5 × 1024², shown as "1.5 MiB" and "1.50".
 */
package shared.app.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrafficUtilsTest {
    @Test
    public void formatsAcrossUnitBoundaries() {
        assertEquals("1023 B", TrafficUtils.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", TrafficUtils.humanReadableByteCount(1024, false));
        assertEquals("999 B", TrafficUtils.humanReadableByteCount(999, true));
        assertEquals("1.0 kB", TrafficUtils.humanReadableByteCount(1000, true));
        assertEquals("1.0 MB", TrafficUtils.humanReadableByteCount(999_999, true));
        assertEquals("1.5 MiB", TrafficUtils.humanReadableByteCount(1_572_864, false));
        assertEquals("8.0 EiB", TrafficUtils.humanReadableByteCount(Long.MAX_VALUE, false));
        assertEquals("1.50", TrafficUtils.toMegabytes(1_572_864));
    }
}
