/*
 * Provides a widget slot that shows battery current in mA. The value is read directly from the
 * battery API when it reports current data; otherwise it is estimated from how fast the level
 * percentage changes, scaled by a user-entered capacity. The first getValue gathers a raw Integer,
 * and the second formats that Integer into the slot's text, icon and click action. Estimation
 * state is kept in preferences under the three PREF_ keys, so it persists between calls. An
 * estimate appears only once an earlier call has stored a level. hasCurrentData decides which
 * parameters, event filter and refresh mode apply.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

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
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

public class BatteryCurrentType extends SlotType<Integer> {

    /**
     * Preference keys for the estimation branch of getValue: the wall-clock time in ms and the
     * percent of the last level change, and the last computed estimate.
     */
    public static String PREF_LAST_LEVEL_TS = "_currentLastLevelTs";
    public static String PREF_LAST_LEVEL_VALUE = "_currentLastLevelValue";
    public static String PREF_LAST_CURRENT_VALUE = "_currentLastValue";

    public static String ID = "BATTERY_CURRENT";

    /**
     * Shared singleton; the constructor is private, so this is the only instance.
     */
    public static BatteryCurrentType INSTANCE = new BatteryCurrentType();

    private BatteryCurrentType() {
        super(ID, R.string.slottype_battery_current, new IconData("battery_current", R.drawable.battery_current));
    }

    @Override
    public Integer getImportantMessage(Context context) {
        // Shows the availability notice only when current cannot be read directly, which is when
        // values will be estimates; null means no message.
        if (!ApiHandler.getBattery(context).hasCurrentData())
            return R.string.slottype_battery_current_availability;
        return null;
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        if (!ApiHandler.getBattery(context).hasCurrentData()) {
            // Capacity feeds the estimate formula, and its units work out to mAh for the result to
            // be mA. It is asked for only in estimated mode, within 1..9999, with a default of
            // 1800 that getValue repeats.
            parameters.addParameter(new NumberParameter("capacity", R.string.param_battery_capacity, Parameter.TYPE_MANDATORY, slotData, 1800)
                    .setMin(1).setMax(9999).setHelp(R.string.param_battery_capacity_help));
        }
        addOnClickParameter(parameters);
    }

    @Override
    public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
        // Only while the desktop is visible and current must be estimated does the slot listen for
        // battery-changed broadcasts, so level changes trigger new samples.
        if (desktopIsVisible) {
            if (ApiHandler.getBattery(context).hasCurrentData())
                return null;
            else
                return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        } else
            return null;
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        // Direct readings use a periodic rate with 60 as the default. Estimated mode returns
        // RefreshData(true) instead and pairs with the battery-changed filter above.
        if (ApiHandler.getBattery(context).hasCurrentData())
            return new RefreshData(getRefreshRateParam(context, slotData, 60), 60);
        else
            return new RefreshData(true);
    }

    @Override
    public Integer getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        BatteryApi batteryApi = ApiHandler.getBattery(context);

        Integer value = batteryApi.getCurrentInMA();

        // A null reading means no direct current is available, so the value is estimated from
        // stored level history.
        if (value == null) {
            Integer lastCurrentValue = PreferencesUtil.getInt(context, PREF_LAST_CURRENT_VALUE, null);
            Integer lastLevelValue = PreferencesUtil.getInt(context, PREF_LAST_LEVEL_VALUE, null);
            Long lastLevelTs = PreferencesUtil.getLong(context, PREF_LAST_LEVEL_TS, null);

            BatteryData batteryData = batteryApi.getData();
            // Without battery data the method returns before touching any stored state.
            if (batteryData == null)
                return null;

            int currentLevel = batteryData.getLevelPercent();
            long currentTs = System.currentTimeMillis();

            // Estimate the current from the level change over time and the configured capacity
            if (lastLevelValue != null && lastLevelTs != null) {
                // Whole seconds since the stored level was first seen; the division truncates.
                int deltaTime = (int) ((currentTs - lastLevelTs) / DateUtils.SECOND_IN_MILLIS);
                int capacity = slotData.getParameterValues().getIntParameter("capacity", 1800);
                int deltaLevel = currentLevel - lastLevelValue;

                // With no elapsed second or no level change, the last estimate is reused (possibly
                // null), and the division below is never reached with a zero divisor.
                if (deltaTime == 0 || deltaLevel == 0) {
                    value = lastCurrentValue;
                } else {
                    // Integer math, left to right. For example, capacity 1800 with level going
                    // from 80 to 79 over 360 s gives 1800*-1*3600/100/360 = -180, so a negative
                    // value means a falling level.
                    value = (capacity * deltaLevel * 3600 / 100 / deltaTime);
                    if (lastCurrentValue == null)
                        value /= 2;
                    Utils.logI("delta time: " + deltaTime + " sec, delta level: " + deltaLevel + ", last current: " + value + ", current=" + value);
                    // Stored so that later samples with no level change can repeat it.
                    PreferencesUtil.putInt(context, PREF_LAST_CURRENT_VALUE, value);
                }
            }

            // Level and time are rewritten only on the first sample or when the level changes.
            // Level 80 seen at t0 keeps t0 through repeated 80 readings, so the step to 79
            // measures deltaTime from t0.
            if (lastLevelValue == null || lastLevelValue != currentLevel) {
                PreferencesUtil.putInt(context, PREF_LAST_LEVEL_VALUE, currentLevel);
                PreferencesUtil.putLong(context, PREF_LAST_LEVEL_TS, currentTs);
            }
        }

        return value;
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object rawData, WidgetId widgetId, int slot) {
        Integer data = (Integer) rawData;
        ParameterValues parameterValues = slotData.getParameterValues();

        // A null raw value shows as "-"; otherwise the text reads like "-90mA".
        String text = data == null ? "-" : data + "mA";
        Actions actions = ApiHandler.getActions(context);
        // Candidate click actions in priority order for Utils.coalesce: the user's on-click
        // setting, the power usage summary screen, then a widget update that is always
        // constructed.
        WidgetAction[] actionsArray = {
                getOnClickParameter(parameterValues),
                StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()),
                new UpdateWidgetAction()};
        WidgetAction action = Utils.coalesce(actionsArray);
        PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);
        // Uses the type's base icon, with the same text passed as both label and description.
        return new SlotValue(text, icon, pendingIntent, text, getLabelColorParameter(parameterValues));
    }

}
