/*
 * Provides a single shared widget slot that shows and switches airplane mode through the toggle
 * from Toggles. It listens for the airplane-mode broadcast while the desktop is visible, and it
 * offers an on-click parameter. When that parameter is set, its action replaces the toggle intent,
 * so tapping runs the action instead of switching the mode.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class AirplaneModeToggleType extends AbstractToggleType<StateData> {

    public static String ID = "AIRPLANE_TOGGLE";

    public static AirplaneModeToggleType INSTANCE = new AirplaneModeToggleType();

    private AirplaneModeToggleType() {
        super(ID, R.string.toggle_airplane, new IconData("airplane_on", R.drawable.airplane_on));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        // Registers the on-click parameter that getValue reads below.
        addOnClickParameter(parameters);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        Toggle toggle = getToggle(context, widgetId, slotData);
        // Dereferences slotData, so real slot data is needed here.
        return toggle.getStateData(slotData.getParameterValues());
    }

    @Override
    public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
        // Airplane mode change broadcasts are listened for only while the desktop is visible.
        return desktopIsVisible ? new IntentFilter("android.intent.action.AIRPLANE_MODE") : null;
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        // Does not depend on its arguments, so it works with the null ids passed by the base
        // class.
        return Toggles.getAirplaneModeToggle(context);
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object origValue, WidgetId widgetId,
            int slot) {
        // The base class fills in the label, the image, the on/off label colour and the pending
        // intent that switches the toggle.
        SlotValue value = super.getValue(context, widgetSettings, slotData, origValue, widgetId, slot);
        WidgetAction action = getOnClickParameter(slotData.getParameterValues());
        // Only a configured action replaces the intent; without one, a tap still switches airplane
        // mode.
        if (action != null)
            value.intent = action.generatePendingIntent(context, widgetId, slot);
        return value;
    }

}
