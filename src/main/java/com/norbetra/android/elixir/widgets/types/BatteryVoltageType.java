/*
 * Provides a widget slot showing the battery voltage string from BatteryData.getVoltage,
 * unchanged. The first getValue fetches the string, or null without battery data. The second
 * getValue uses it directly as the slot text, with the type's base icon and the shared
 * click-action priority. The slot refreshes on a periodic, configurable rate.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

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

public class BatteryVoltageType extends SlotType<String> {

    public static String ID = "BATTERY_VOLTAGE";

    public static BatteryVoltageType INSTANCE = new BatteryVoltageType();

    private BatteryVoltageType() {
        super(ID, R.string.slottype_battery_voltage, new IconData("battery_voltage", R.drawable.battery_voltage));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        // The only setting is the shared on-click parameter.
        addOnClickParameter(parameters);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        // Periodic refresh with 60 as the default rate; no event filter drives this slot.
        return new RefreshData(getRefreshRateParam(context, slotData, 60), 60);
    }

    @Override
    public String getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        BatteryApi batteryApi = ApiHandler.getBattery(context);
        BatteryData batteryData = batteryApi.getData();
        // Whatever string the battery data supplies, including any unit, becomes the display text.
        if (batteryData != null)
            return batteryData.getVoltage();
        else
            return null;
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object rawData, WidgetId widgetId, int slot) {
        String data = (String) rawData;
        ParameterValues parameterValues = slotData.getParameterValues();

        // No formatting or placeholder is applied, so a null from the first getValue reaches
        // SlotValue as null text.
        String text = data;
        Actions actions = ApiHandler.getActions(context);
        // Click actions in priority order for Utils.coalesce: the user's on-click setting, the
        // power usage summary screen, then a widget update that is always constructed.
        WidgetAction[] actionsArray = {
                getOnClickParameter(parameterValues),
                StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()),
                new UpdateWidgetAction()};
        WidgetAction action = Utils.coalesce(actionsArray);
        PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);
        return new SlotValue(text, icon, pendingIntent, text, getLabelColorParameter(parameterValues));
    }

}
