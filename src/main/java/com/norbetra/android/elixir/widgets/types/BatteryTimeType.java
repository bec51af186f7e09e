/*
 * Provides a widget slot showing how long the device has been on the charger or on battery. The
 * time is derived from two preference timestamps that this class reads but never writes. The first
 * getValue compares the timestamps to decide the state and the elapsed milliseconds. The second
 * formats the elapsed time with getShortTimeString and chooses a charging or battery icon. While
 * the desktop is visible, the per-minute time tick triggers updates instead of a periodic rate.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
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
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

public class BatteryTimeType extends SlotType<BatteryTimeType.BatteryTimeSlotValue> {

    /**
     * Wall-clock ms timestamps of the last power connect and disconnect. Both are read with -1
     * meaning never recorded.
     */
    public static String PREF_POWER_DISCONNECTED_TS = "_powerDisconnectedTs";
    public static String PREF_POWER_CONNECTED_TS = "_powerConnectedTs";
    public static String ID = "BATTERY_TIME";

    public static BatteryTimeType INSTANCE = new BatteryTimeType();

    private BatteryTimeType() {
        super(ID, R.string.slottype_battery_time, new IconData("battery_time_power", R.drawable.battery_full_charging));
    }

    @Override
    public Integer getImportantMessage(Context context) {
        // Unlike the current slot, this slot always returns its notice.
        return R.string.slottype_battery_time_important;
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        addOnClickParameter(parameters);
    }

    @Override
    public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
        // ACTION_TIME_TICK arrives once a minute, matching the minute resolution that the value is
        // clamped to below.
        if (desktopIsVisible)
            return new IntentFilter(Intent.ACTION_TIME_TICK);
        else
            return null;
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public BatteryTimeSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        // Stays -1 when neither timestamp is usable, and is later clamped to 0.
        long time = -1;
        boolean onPower;

        long connectedTs = PreferencesUtil.getLong(context, PREF_POWER_CONNECTED_TS, -1l);
        long disconnectedTs = PreferencesUtil.getLong(context, PREF_POWER_DISCONNECTED_TS, -1l);

        // The later of the connect/disconnect timestamps tells the current state
        if (connectedTs > disconnectedTs) {
            onPower = true;
            time = System.currentTimeMillis() - connectedTs;
        } else if (disconnectedTs > connectedTs) {
            onPower = false;
            time = System.currentTimeMillis() - disconnectedTs;
        } else {
            BatteryApi batteryApi = ApiHandler.getBattery(context);
            BatteryData batteryData = batteryApi.getData();
            onPower = batteryData != null && batteryData.onPower();
            // Elapsed time is counted only when the equal timestamps were actually recorded.
            if (connectedTs != -1)
                time = System.currentTimeMillis() - connectedTs;
        }

        // Anything under one minute, including the -1 marker, shows as 0. For example, 45 s
        // becomes 0.
        if (time < DateUtils.MINUTE_IN_MILLIS)
            time = 0;

        return new BatteryTimeSlotValue(onPower, time);
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object rawData, WidgetId widgetId, int slot) {
        BatteryTimeSlotValue data = (BatteryTimeSlotValue) rawData;
        ParameterValues parameterValues = slotData.getParameterValues();

        // The formatting flags are passed as false, false.
        String text = StringUtil.getShortTimeString(data.time, false, false);

        // The icon follows the charging state instead of the type's base icon.
        IconData iconData = getIconData(data.onPower);
        Actions actions = ApiHandler.getActions(context);
        WidgetAction[] actionsArray = {
                getOnClickParameter(parameterValues),
                StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()),
                new UpdateWidgetAction()};
        WidgetAction action = Utils.coalesce(actionsArray);
        PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);
        return new SlotValue(text, iconData, pendingIntent, text, getLabelColorParameter(parameterValues));
    }

    protected IconData getIconData(boolean onPower) {
        if (onPower)
            return new IconData("battery_time_power", R.drawable.battery_full_charging);
        else
            return new IconData("battery_time_battery", R.drawable.battery_full);
    }

    /**
     * Raw value carried from the first getValue to the second: the power state and the elapsed ms,
     * clamped to 0 below one minute.
     */
    public static class BatteryTimeSlotValue {
        protected boolean onPower;
        protected long time;

        public BatteryTimeSlotValue(boolean onPower, long time) {
            this.onPower = onPower;
            this.time = time;
        }
    }

}
