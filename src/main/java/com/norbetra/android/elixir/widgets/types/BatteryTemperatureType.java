/*
 * Provides a widget slot showing battery temperature. The first getValue returns the Float from
 * the battery data, or null when there is none. The second getValue formats that Float with
 * StringUtil.getTemperatureString, using the chosen unit and max_characters, and attaches a click
 * action. The slot refreshes on a periodic, configurable rate and overrides no event filter.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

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
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class BatteryTemperatureType extends SlotType<Float> {

    public static String ID = "BATTERY_TEMPERATURE";

    public static BatteryTemperatureType INSTANCE = new BatteryTemperatureType();

    private BatteryTemperatureType() {
        super(ID, R.string.slottype_battery_temperature, new IconData("battery_temperature", R.drawable.battery_temperature));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        // Mandatory unit choice between the two StringUtil temperature constants, labelled from
        // string resources. getValue reads it back with Celsius as the default.
        parameters.addParameter(new ListParameter("unit", R.string.param_unit, Parameter.TYPE_MANDATORY, slotData, new ListItem(StringUtil.TEMPERATURE_CELSIUS,
                context.getString(R.string.temperature_unit_celsius)), new ListItem(StringUtil.TEMPERATURE_FAHRENHEIT,
                context.getString(R.string.temperature_unit_fahrenheit))));
        addOnClickParameter(parameters);
        // Optional length limit for the formatted text, default 5. The second getValue repeats
        // that default, so the two must be changed together.
        parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters, Parameter.TYPE_OPTIONAL, slotData, 5));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        // Periodic refresh with 60 as the default rate; no broadcast drives this slot.
        return new RefreshData(getRefreshRateParam(context, slotData, 60), 60);
    }

    @Override
    public Float getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        BatteryApi batteryApi = ApiHandler.getBattery(context);
        BatteryData batteryData = batteryApi.getData();
        // The null for missing battery data passes through unchanged to getTemperatureString in
        // the second getValue.
        if (batteryData != null)
            return batteryData.getTemperature();
        else
            return null;
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object rawData, WidgetId widgetId, int slot) {
        Float data = (Float) rawData;
        ParameterValues parameterValues = slotData.getParameterValues();

        // An unset unit falls back to Celsius and an unset limit to 5. The raw Float, which may be
        // null, is handed over as-is.
        String text = StringUtil.getTemperatureString(parameterValues.getStringParameter("unit", StringUtil.TEMPERATURE_CELSIUS), data,
                parameterValues.getIntParameter("max_characters", 5));
        Actions actions = ApiHandler.getActions(context);
        // Same click priority as the other battery slots: the user's on-click setting, then the
        // power usage summary screen, then a widget update that is always constructed, chosen by
        // Utils.coalesce.
        WidgetAction[] actionsArray = {
                getOnClickParameter(parameterValues),
                StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()),
                new UpdateWidgetAction()};
        WidgetAction action = Utils.coalesce(actionsArray);
        PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);
        // Uses the type's base icon, with the formatted text as both label and description.
        return new SlotValue(text, icon, pendingIntent, text, getLabelColorParameter(parameterValues));
    }

}
