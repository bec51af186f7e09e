package com.norbetra.android.elixir.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** CPU usage is the busy share of the ticks between two /proc/stat samples. */
public class CpuTimesTest {

    @Test
    public void percentComesFromTheDifferenceOfTwoSamples() {
        CpuTimes times = new CpuTimes();
        times.updateTimes(1000, 100, 0, 50, 800, 50, 0, 0);
        assertFalse(times.hasData());
        // 80 busy ticks of 150 passed.
        times.updateTimes(2000, 160, 0, 70, 860, 60, 0, 0);
        assertTrue(times.hasData());
        assertEquals(53, times.getPercent());
        // No ticks passed: the last percent stays.
        times.updateTimes(2001, 160, 0, 70, 860, 60, 0, 0);
        assertEquals(53, times.getPercent());
    }
}
