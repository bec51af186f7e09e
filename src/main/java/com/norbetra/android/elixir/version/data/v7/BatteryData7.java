/*
 * Reads battery values from a battery-status Intent's extras and turns them into percent,
 * temperature, voltage text and a plugged-in flag. The Intent is held for the object's lifetime,
 * so values reflect that one broadcast. The temperature is scaled by a multiplier kept in
 * preferences under PREF_TEMPERATURE_MUL.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.io.File;

public class BatteryData7 implements BatteryData {

    protected Context context;

    protected Intent intent;

    protected static String PREF_TEMPERATURE_MUL = "batteryTemperatureMul";

    public BatteryData7(Context context, Intent intent) {
        super();
        this.context = context;
        this.intent = intent;
    }

    protected int getLevel() {
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    protected int getScale() {
        return intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    @Override
    public int getLevelPercent() {
        int level = getLevel();

        int scale = getScale();

        // A missing level or a scale of zero or below gives -1. For example, level 45 at scale 50
        // gives 45*100/50 = 90.
        int ret = (level != -1 && scale > 0) ? Math.round((float) level * 100f / (float) scale) : -1;

        // On Motorola devices only, when the percent is a multiple of ten, the first line of the
        // charge_counter file may replace it. This happens only if the file's value is within 10
        // of the computed value. Computed 50 with a file value of 47 returns 47; a file value of
        // 62 keeps 50. Read or parse failures are ignored.
        if (Build.MANUFACTURER.equalsIgnoreCase("Motorola")) {
            if (ret % 10 == 0) {
                try {
                    int chargeCounter = Integer.parseInt(IOUtils.readFileFirstLine(new File(
                            "/sys/class/power_supply/battery/charge_counter")));
                    if (Math.abs(chargeCounter - ret) < 10)
                        return chargeCounter;
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }

        return ret;
    }

    @Override
    public int getStatus() {
        return intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    @Override
    public Float getTemperature() {
        int temperatureInt = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        if (temperatureInt == -1)
            return null;

        // The stored value is parsed as a float. A parse failure is logged and the multiplier
        // stays 1.
        float mul = 1f;

        try {
            String mulString = PreferencesUtil.getString(context, PREF_TEMPERATURE_MUL, "1.0");
            mul = Float.parseFloat(mulString);
        } catch (Exception e) {
            Utils.log(e);
        }

        // The raw extra is divided by 10 after scaling: 305 with a multiplier of 1.0 gives 30.5.
        return ((float) temperatureInt) * mul / 10f;
    }

    @Override
    public String getVoltage() {
        int voltageInt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

        // A missing extra gives "-". Values below 20 are labelled volts, others millivolts: 4
        // gives "4 V" and 4200 gives "4200 mV".
        if (voltageInt == -1) {
            return "-";
        } else if (voltageInt < 20) {
            return voltageInt + " V";
        } else {
            return voltageInt + " mV";
        }
    }

    @Override
    public boolean onPower() {
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // Only the AC and USB plug values count. Any other value, including the missing default of
        // -1, gives false.
        return (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB);
    }

}
