/*
 * Supplies battery status from the sticky battery broadcast and battery current from whichever
 * kernel sysfs files exist on the device. A static list of CurrentReader subclasses is built once
 * when BatteryCurrentReader is loaded, keeping only readers whose file exists at that moment. Each
 * reading walks that list in order, parsing one file per reader and scaling readings of 5000 or
 * more in magnitude down by 1000. BatteryApi7 itself only forwards its current queries to the
 * shared INSTANCE.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.version.api.BatteryApi;
import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.elixir.version.data.v7.BatteryData7;
import com.norbetra.android.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;

public class BatteryApi7 implements BatteryApi {

    protected Context context;
    protected ContentResolver resolver;

    /**
     * @param context the context
     */
    public BatteryApi7(Context context) {
        super();
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    @Override
    public BatteryData getData() {
        // Registering with a null receiver returns the current sticky ACTION_BATTERY_CHANGED
        // intent without keeping a registration; when there is no such intent, null is returned
        // instead of data.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null)
            return new BatteryData7(context, intent);
        else
            return null;
    }

    @Override
    public boolean hasCurrentData() {
        // hasValue performs a full read of the sources, so it costs as much as getCurrentInMA and
        // its answer can change between calls.
        return BatteryCurrentReader.INSTANCE.hasValue();
    }

    @Override
    public Integer getCurrentInMA() {
        return BatteryCurrentReader.INSTANCE.getValueInMA();
    }

    /**
     * This is de-facto singleton that store all instances of {@link CurrentReader}
     */
    public static class BatteryCurrentReader {

        /**
         * Filled only by the static block below; static initializers run in source order, so the
         * list exists before any reader is added and before INSTANCE is created.
         */
        protected static List<CurrentReader> readers = new LinkedList<CurrentReader>();

        static {
            // Order is priority: earlier paths are consulted first when reading.
            addReader(new SMemTextReader("/sys/class/power_supply/battery/smem_text"));
            addReader(new BatteryAttrTextReader("/sys/class/power_supply/battery/batt_attr_text"));
            addReader(new CurrentValueReader("/sys/class/power_supply/battery/batt_current"));
            addReader(new CurrentValueReader("/sys/class/power_supply/battery/current_now"));
            addReader(new CurrentValueReader("/sys/class/power_supply/battery/batt_chg_current"));
            addReader(new CurrentValueReader("/sys/class/power_supply/battery/charger_current"));
            addReader(new CurrentValueReader("/sys/class/power_supply/max17042-0/current_now"));
            addReader(new CurrentValueReader("/sys/class/power_supply/bq27520/current_now"));
            addReader(new CurrentValueReader(
                    "/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/ds2746-battery/current_now"));
            addReader(new CurrentValueReader(
                    "/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/battery/current_now"));
            addReader(new CurrentValueReader("/sys/devices/platform/ds2784-battery/getcurrent"));
            addReader(new CurrentValueReader("/sys/EcControl/BatCurrent"));
            addReader(new CurrentValueReader("/sys/class/power_supply/battery/current_avg"));
            addReader(new CurrentValueReader("/sys/class/power_supply/fuelgauge/current"));
            addReader(new CurrentValueReader("/sys/class/power_supply/battery_gauge/current_now"));
            addReader(new CurrentValueReader("/sys/devices/platform/cpcap_battery/power_supply/usb/current_now"));
            addReader(new CurrentValueReader("/sys/class/power_supply/battery/batt_current_now"));
            addReader(new CurrentValueReader("/sys/class/power_supply/battery/batt_current_adc"));
        }

        public static BatteryCurrentReader INSTANCE = new BatteryCurrentReader();

        /**
         * The existence check happens once at class load, so a file that appears later is never
         * read.
         */
        protected static void addReader(CurrentReader r) {
            if (r.file.exists()) {
                readers.add(r);
                Utils.logI("BatteryCurrentReader: " + r.file.toString());
            }
        }

        public boolean hasValue() {
            return (getValueInMA() != null);
        }

        /**
         * Returns the first nonzero reading; if sources only gave 0 it returns 0, and null if none
         * parsed. For example readers yielding null, 0, -350 give -350, while null, 0 give 0.
         */
        public Integer getValueInMA() {
            Integer result = null;
            for (CurrentReader reader : readers) {
                Integer value = reader.getValueInMA();
                if (value != null) {
                    if (value != 0)
                        return value;
                    else
                        result = 0;
                }
            }
            return result;
        }

    }

    /**
     * Source of current and it's parse to value in mA
     */
    public static abstract class CurrentReader {

        protected File file;

        public CurrentReader(String fileName) {
            this.file = new File(fileName);
        }

        public Integer getValueInMA() {
            Integer value = null;
            try {
                // Any exception from reading or parsing is swallowed and leaves the value null, so
                // a broken source just counts as absent.
                value = readValue();
                // Worked example: 250000 becomes 250 and -123456 becomes -123, since integer
                // division truncates toward zero, while 4999 is kept unchanged.
                if (value != null)
                    if (value >= 5000 || value <= -5000) // differentiate between mA and uA
                        value = value / 1000;
            } catch (Exception e) {
            }
            return value;
        }

        protected abstract Integer readValue() throws Exception;
    }

    /**
     * Current in the I_MBAT line of a text file
     */
    public static class SMemTextReader extends CurrentReader {

        public SMemTextReader(String fileName) {
            super(fileName);
        }

        @Override
        protected Integer readValue() throws Exception {
            // Returns the number after the colon on the first line starting with I_MBAT, e.g.
            // "I_MBAT: -210" gives -210; a line without a colon makes indexOf return -1, so the
            // whole line is parsed and fails.
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("I_MBAT")) {
                        int idx = line.indexOf(":");
                        return Integer.valueOf(line.substring(idx + 1).trim());
                    }
                }
                return null;
            } finally {
                reader.close();
            }
        }

    }

    /**
     * Reads only the first line of the file as a plain integer; an empty file gives null, and
     * non-numeric text throws, which the base class turns into null.
     */
    public static class CurrentValueReader extends CurrentReader {

        public CurrentValueReader(String fileName) {
            super(fileName);
        }

        @Override
        protected Integer readValue() throws Exception {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            try {
                // The reader is closed before parsing, so a parse error cannot leave the file
                // open.
                line = reader.readLine();
            } finally {
                reader.close();
            }
            if (line != null)
                return Integer.parseInt(line.trim());
            else
                return null;
        }

    }

    /**
     * Scans lines for a batt_current entry, or else a batt_discharge_current entry whose sign is
     * flipped.
     */
    public static class BatteryAttrTextReader extends CurrentReader {

        public BatteryAttrTextReader(String fileName) {
            super(fileName);
        }

        @Override
        protected Integer readValue() throws Exception {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("batt_current")) {
                        // 14 is the length of "batt_current: ", so the substring starts right
                        // after the label; a zero value is skipped and scanning continues, letting
                        // a later discharge line supply the reading.
                        int value = Integer.parseInt(line.substring(line.indexOf("batt_current: ") + 14));
                        if (value != 0)
                            return value;
                    } else if (line.contains("batt_discharge_current")) {
                        // 24 is the length of "batt_discharge_current: "; unlike batt_current,
                        // this value is returned even when it is zero.
                        int value = Integer.parseInt(line.substring(line.indexOf("batt_discharge_current: ") + 24));
                        // Normalize value to be in the same format than batt_current
                        value = value * -1;
                        return value;
                    }
                }
                // Null when neither label was found, or when batt_current was present but zero and
                // no discharge line followed.
                return null;
            } finally {
                reader.close();
            }
        }

    }

}
