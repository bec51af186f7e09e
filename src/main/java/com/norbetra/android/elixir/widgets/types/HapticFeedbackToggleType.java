/*
 * Wraps the haptic-feedback toggle as a slot. The toggle comes from
 * Toggles.getHapticFeedbackToggle without slot parameters, and its StateData is read using the
 * slot's parameter values. While the desktop is visible, the slot observes the single system
 * setting for haptic feedback so that it refreshes when the setting changes.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class HapticFeedbackToggleType extends AbstractToggleType<StateData> {

    public static String ID = "HAPTIC_FEEDBACK_TOGGLE";

    public static HapticFeedbackToggleType INSTANCE = new HapticFeedbackToggleType();

    private HapticFeedbackToggleType() {
	super(ID, R.string.toggle_haptic_feedback, new IconData("haptic_feedback_on", R.drawable.haptic_feedback_on));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
	return new RefreshData(true);
    }

    @Override
    public Uri[] getEventUris(boolean desktopIsVisible) {
	if (desktopIsVisible)
	    return new Uri[]{Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED)};
	else
	    return null;
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
	return Toggles.getHapticFeedbackToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
	// Requires non-null slotData, because its parameter values are read directly.
	return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
    }
}
