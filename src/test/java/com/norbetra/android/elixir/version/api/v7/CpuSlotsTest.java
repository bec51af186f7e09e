/*
 * Points CpuApi7's static file fields at files written by the test. It then renders four CPU slots
 * (usage, frequency, usage times frequency and temperature) through WidgetUtil and compares the
 * texts. A second render with a missing frequency file and no temperature readers expects "-" in
 * the three slots that need them. The original static values are restored in finally, so other
 * tests see the real paths.
 */
package com.norbetra.android.elixir.version.api.v7;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.types.CpuFreqType;
import com.norbetra.android.elixir.widgets.types.CpuTemperatureType;
import com.norbetra.android.elixir.widgets.types.CpuUsageFreqType;
import com.norbetra.android.elixir.widgets.types.CpuUsageType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.List;

/**
 * The CPU slots read /proc/stat, the cpufreq and the thermal files (here files of the test) and
 * show "-" when a file is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuSlotsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A directory in the app's private storage, created if it does not exist, that holds all the
     * test's files.
     */
    private final File dir = context.getDir("sys", Context.MODE_PRIVATE);

    /**
     * Overwrites the file with the line plus a newline and returns it, so it can be assigned to a
     * CpuApi7 field.
     */
    private File write(String name, String line) throws Exception {
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(line + "\n");
        }
        return file;
    }

    /**
     * Clears the widget cache and the static usage and frequency caches so that each render reads
     * the files again. It then fills slots 0 to 3 of a 4x1 app widget with the four CPU types and
     * their default parameters.
     */
    private String[] render() {
        WidgetCache.clearValues();
        CpuUsageType.PERCENT.clear();
        CpuFreqType.FREQ.clear();
        WidgetSettings settings = new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_4x1);
        SlotType<?>[] types = { CpuUsageType.INSTANCE, CpuFreqType.INSTANCE, CpuUsageFreqType.INSTANCE, CpuTemperatureType.INSTANCE };
        for (int i = 0; i < types.length; i++)
            settings.slots[i] = new SlotData(context, types[i], types[i].getParameters(context, null));
        // The content texts of the first four slots, in the order of the types array.
        SlotValue[] values = WidgetUtil.getSlotValues(context, null, settings, new WidgetId(WidgetType.APPWIDGET, 1), false);
        return new String[] { values[0].content, values[1].content, values[2].content, values[3].content };
    }

    @Test
    public void cpuSlotsReadTheDeviceFiles() throws Exception {
        // The static fields are saved here and restored in finally.
        File procStat = CpuApi7.FILE_PROC_STAT;
        File[] currentFreq = CpuApi7.FILES_CURRENT_FREQ;
        List<CpuApi7.TemperatureReader> temperatureReaders = CpuApi7.CPUTemperatureReader.readers;
        try {
            CpuApi7.FILE_PROC_STAT = write("stat", "cpu  100 0 100 800 0 0 0 0 0 0");
            CpuApi7.FILES_CURRENT_FREQ = new File[] { write("scaling_cur_freq", "1512000") };
            CpuApi7.CPUTemperatureReader.readers = new LinkedList<CpuApi7.TemperatureReader>();
            CpuApi7.CPUTemperatureReader.addReader(new CpuApi7.TemperatureValueReader(write("temp", "452").getPath(), 1.0f));
            // Takes the first /proc/stat sample, so the read during render has a difference to
            // work from. In the files, busy ticks (user, nice and system) go from 200 to 300 and
            // idle ticks go from 800 to 900.
            ApiHandler.getCpu(context).getCpuTimes();
            // Since the first sample: 100 busy ticks of 200.
            write("stat", "cpu  150 0 150 900 0 0 0 0 0 0");

            String[] values = render();
            assertEquals("50%", values[0]);
            // scaling_cur_freq counts in kHz: 1512000 kHz is 1512 MHz, shown as "1.5G".
            assertEquals("1.5G", values[1]);
            // Usage times frequency: 50 % of 1512 MHz is 756 MHz, shown as "756M".
            assertEquals("756M", values[2]);
            // Above 100 the reading counts in tenths of a degree.
            assertEquals("45.2\u2103", values[3]);

            // A file that does not exist, so the frequency cannot be read.
            CpuApi7.FILES_CURRENT_FREQ = new File[] { new File(dir, "missing") };
            CpuApi7.CPUTemperatureReader.readers = new LinkedList<CpuApi7.TemperatureReader>();
            values = render();
            assertEquals("-", values[1]);
            // The usage-frequency slot also shows "-", since it needs the frequency.
            assertEquals("-", values[2]);
            assertEquals("-", values[3]);
        } finally {
            CpuApi7.FILE_PROC_STAT = procStat;
            CpuApi7.FILES_CURRENT_FREQ = currentFreq;
            CpuApi7.CPUTemperatureReader.readers = temperatureReaders;
        }
    }
}
