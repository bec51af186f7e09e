/*
 * Checks the number rules behind the slot texts: rounded percentages, number and list formatting,
 * and short size, temperature, frequency and time strings. The tests that format decimals set the
 * default locale to US, so the expected '.' separator does not depend on the machine. They restore
 * the saved locale in finally, so later tests see the original one.
 */
package com.norbetra.android.util;

import static org.junit.Assert.assertEquals;

import com.norbetra.android.elixir.util.StringUtil;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The number rules that the slots' percent and unit texts rest on. */
public class FormattingTest {

    @Test
    public void percentRoundsAndAnswersMinusOneWithoutMax() {
        // 1/3 is 33.3% and 2/3 is 66.7%, so 33 and 67 show that percentages round to the nearest
        // whole number rather than truncate.
        assertEquals(33, MathUtils.calculatePercent(1, 3));
        assertEquals(67, MathUtils.calculatePercent(2, 3));
        assertEquals(-1, MathUtils.calculatePercent(5, 0));
    }

    @Test
    public void formatNumberDropsTrailingZeros() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // 3.10 allowed two decimals gives "3.1", and 12.0 allowed one gives "12", so trailing
            // zeros and a bare separator are both dropped.
            assertEquals("3.1", StringUtils.formatNumber(3.10, 2));
            assertEquals("12", StringUtils.formatNumber(12.0, 1));
            // A null element is written as "null" between the separators.
            assertEquals("a, null, b", StringUtils.toString(", ", Arrays.asList("a", null, "b")));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void slotTextsFitTheirUnitsIntoFiveCharacters() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // Sizes: binary units, a decimal only while it fits.
            assertEquals("1.5KB", StringUtil.getWidgetSpaceString(1536, 5));
            assertEquals("1.2MB", StringUtil.getWidgetSpaceString(1228800, 5));
            // 12.5GB would need six characters, so the decimal is dropped and the value rounds up
            // to 13.
            assertEquals("13GB", StringUtil.getWidgetSpaceString(12L * StringUtil.GB + StringUtil.GB / 2, 5));
            assertEquals("500B", StringUtil.getWidgetSpaceString(500, 5));
            assertEquals("-", StringUtil.getWidgetSpaceString(0, 5));
            // Temperatures: Celsius, or Fahrenheit rounded when the decimal does not fit.
            assertEquals("31.5\u2103", StringUtil.getTemperatureString(StringUtil.TEMPERATURE_CELSIUS, 31.5f, 5));
            // 37°C is 98.6°F, which would need six characters, so it rounds to 99; "31.5℃" above
            // fits in five.
            assertEquals("99\u00B0F", StringUtil.getTemperatureString(StringUtil.TEMPERATURE_FAHRENHEIT, 37f, 5));
            assertEquals("-", StringUtil.getTemperatureString(StringUtil.TEMPERATURE_CELSIUS, null, 5));
            // Frequencies: decimal units.
            assertEquals("1.5G", StringUtil.getShortFreqString(1512000000L, 1));
            assertEquals("800M", StringUtil.getShortFreqString(800000000L, 1));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void shortTimesShowTheTwoLargestUnits() {
        // 90061001 ms is 1d 1h 1m 1s 1ms, and only the two largest units are kept; zero gives "0m"
        // and a negative time gives "-".
        assertEquals("1d1h", StringUtil.getShortTimeString(90061001L, false, false));
        assertEquals("1h2m", StringUtil.getShortTimeString(3720000L, false, false));
        assertEquals("5s", StringUtil.getShortTimeString(5000L, false, false));
        assertEquals("0m", StringUtil.getShortTimeString(0L, false, false));
        assertEquals("-", StringUtil.getShortTimeString(-1L, false, false));
    }
}
