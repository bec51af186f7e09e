package com.norbetra.android.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The number rules that the slots' percent and unit texts rest on. */
public class FormattingTest {

    @Test
    public void percentRoundsAndAnswersMinusOneWithoutMax() {
        assertEquals(33, MathUtils.calculatePercent(1, 3));
        assertEquals(67, MathUtils.calculatePercent(2, 3));
        assertEquals(-1, MathUtils.calculatePercent(5, 0));
    }

    @Test
    public void formatNumberDropsTrailingZeros() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("3.1", StringUtils.formatNumber(3.10, 2));
            assertEquals("12", StringUtils.formatNumber(12.0, 1));
            assertEquals("a, null, b", StringUtils.toString(", ", Arrays.asList("a", null, "b")));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
