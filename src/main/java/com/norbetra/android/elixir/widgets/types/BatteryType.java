/*
 * Provides a widget slot showing the battery level percentage, with an icon chosen by level band
 * and charging state. The level is read through the static PERCENT cache, while the charging state
 * is read fresh from the battery data on each call. While the desktop is visible, battery-changed
 * broadcasts trigger updates. A level of -1 marks an unknown level and is displayed as "-".
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.BatteryApi;
import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class BatteryType extends SlotType<BatteryType.BatterySlotValue> {

    public static String ID = "BATTERY";

    public static BatteryType INSTANCE = new BatteryType();

    /**
     * Static cache of the level percent; readValue yields null when the battery API has no data.
     */
    public static CacheData<Integer> PERCENT = new CacheData<Integer>() {
        @Override
        protected Integer readValue(Context context) {
            BatteryApi api = ApiHandler.getBattery(context);
            BatteryData data = api.getData();
            return data != null ? data.getLevelPercent() : null;
        }
    };

    private BatteryType() {
        super(ID, R.string.slottype_battery, new IconData("battery_full", R.drawable.battery_full));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        addOnClickParameter(parameters);
    }

    @Override
    public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
        if (desktopIsVisible)
            return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        else
            return null;
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        // Returns RefreshData(true) rather than a numeric rate, alongside the battery-changed
        // filter above.
        return new RefreshData(true);
    }

    @Override
    public BatterySlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        // Reads the cached level with a one-second argument, and a null level becomes -1.
        int percent = Utils.coalesce(PERCENT.getValue(context, DateUtils.SECOND_IN_MILLIS), -1);
        BatteryApi batteryApi = ApiHandler.getBattery(context);
        BatteryData batteryData = batteryApi.getData();
        // Missing battery data counts as not charging.
        boolean onPower = batteryData != null ? batteryData.onPower() : false;
        return new BatterySlotValue(percent, onPower);
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object rawData, WidgetId widgetId, int slot) {
        BatterySlotValue data = (BatterySlotValue) rawData;
        ParameterValues parameterValues = slotData.getParameterValues();

        // The -1 marker shows as "-"; otherwise the text reads like "87%".
        String text = data.levelPercent == -1 ? "-" : data.levelPercent + "%";
        // The icon is picked from the level and charging state instead of the type's base icon.
        IconData iconData = getIconData(data.levelPercent, data.onPower);
        Actions actions = ApiHandler.getActions(context);
        WidgetAction[] actionsArray = {
                getOnClickParameter(parameterValues),
                StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()),
                new UpdateWidgetAction()};
        WidgetAction action = Utils.coalesce(actionsArray);
        PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);
        return new SlotValue(text, iconData, pendingIntent, text, getLabelColorParameter(parameterValues));
    }

    /**
     * Icons step down at 95, 70, 45/40 and 20. The medium band starts at 45 while charging but 40
     * on battery, so 42 shows caution_charging when charging and medium when not. A level of -1
     * falls to the low icon.
     */
    protected IconData getIconData(int percent, boolean onPower) {
        if (onPower) {
            if (percent >= 95)
                return new IconData("battery_full_charging", R.drawable.battery_full_charging);
            else if (percent >= 70)
                return new IconData("battery_high_charging", R.drawable.battery_high_charging);
            else if (percent >= 45)
                return new IconData("battery_medium_charging", R.drawable.battery_medium_charging);
            else if (percent >= 20)
                return new IconData("battery_caution_charging", R.drawable.battery_caution_charging);
            else
                return new IconData("battery_low_charging", R.drawable.battery_low_charging);
        } else {
            if (percent >= 95)
                return new IconData("battery_full", R.drawable.battery_full);
            else if (percent >= 70)
                return new IconData("battery_high", R.drawable.battery_high);
            else if (percent >= 40)
                return new IconData("battery_medium", R.drawable.battery_medium);
            else if (percent >= 20)
                return new IconData("battery_caution", R.drawable.battery_caution);
            else
                return new IconData("battery_low", R.drawable.battery_low);
        }
    }

    /**
     * Raw value passed to the second getValue: the level percent (-1 if unknown) and the charging
     * state.
     */
    public static class BatterySlotValue {
        protected int levelPercent;
        protected boolean onPower;

        public BatterySlotValue(int levelPercent, boolean onPower) {
            this.levelPercent = levelPercent;
            this.onPower = onPower;
        }
    }

}
