/*
 * Exposes the flash toggle as a slot. Its options are offered only when the default flash toggle
 * reports that it can change state. getToggle rebuilds the toggle from the slot's use_flash,
 * use_screen and turn_screen_off values on every call, and getValue reads that toggle's StateData.
 * While the desktop is visible, the slot refreshes on the FlashToggle7.ACTION broadcast.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.FlashToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class FlashToggleType extends AbstractToggleType<StateData> {

    public static String ID = "FLASH_TOGGLE";

    public static FlashToggleType INSTANCE = new FlashToggleType();

    private FlashToggleType() {
	super(ID, R.string.toggle_flash, new IconData("flash_on", R.drawable.flash_on));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
	return new RefreshData(true);
    }

    @Override
    public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
	// Subscribes to the flash toggle's own broadcast only while the desktop is visible; otherwise
	// returns null.
	if (desktopIsVisible)
	    return new IntentFilter(FlashToggle7.ACTION);
	else
	    return null;
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
	// Probes a toggle with the same defaults used elsewhere in this class (flash on, screen off,
	// no screen-off). If that toggle cannot change state, the slot gets no parameters at all.
	if (Toggles.getFlashToggle(context, true, false, false).canChangeState()) {
	    parameters.addParameter(new BooleanParameter("use_flash", R.string.toggle_flash_use_flash,
		Parameter.TYPE_OPTIONAL, slotData, true));
	    parameters.addParameter(new BooleanParameter("use_screen", R.string.toggle_flash_use_screen,
		Parameter.TYPE_OPTIONAL, slotData, false));
	    // turn_screen_off is offered only when PackageUtil.isAdminExists reports true; otherwise
	    // the option never appears and reads fall back to false.
	    if (PackageUtil.isAdminExists(context))
		parameters.addParameter(new BooleanParameter("turn_screen_off", R.string.toggle_flash_turn_screen_off,
		    Parameter.TYPE_OPTIONAL, slotData, false));
	}
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
	// Each fallback here (true, false, false) matches the parameter defaults above, so a null
	// slotData behaves like a slot with untouched options.
	if (slotData != null)
	    return Toggles.getFlashToggle(context, slotData.getParameterValues().getBooleanParameter("use_flash", true),
		slotData.getParameterValues().getBooleanParameter("use_screen", false),
		slotData.getParameterValues().getBooleanParameter("turn_screen_off", false));
	else
	    return Toggles.getFlashToggle(context, true, false, false);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
	// slotData is dereferenced directly here, so this path requires non-null slotData, unlike
	// getToggle.
	return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
    }

}
