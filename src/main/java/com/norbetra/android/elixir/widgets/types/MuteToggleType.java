/*
 * Defines the mute toggle slot as one shared instance that wraps the toggle from
 * Toggles.getMuteToggle. Each slot carries a vibration flag. getVibration reads that flag and
 * getToggle passes it on, so the toggle depends on the slot's setting. getValue then asks that
 * toggle for its state using the slot's parameter values. Ringer mode change broadcasts are
 * matched only while the desktop is visible.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class MuteToggleType extends AbstractToggleType<StateData> {

	public static String ID = "MUTE_TOGGLE";
	public static MuteToggleType INSTANCE = new MuteToggleType();

	private MuteToggleType() {
		super(ID, R.string.toggle_mute, new IconData("mute_on", R.drawable.mute_on));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Mandatory flag that defaults to false; getVibration reads it back under the same
		// "vibration" key.
		parameters.addParameter(new BooleanParameter("vibration", R.string.param_vibration, Parameter.TYPE_MANDATORY, slotData, false));
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// Returns null when the desktop is hidden, so ringer changes are not matched then.
		if (desktopIsVisible)
			return new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getMuteToggle(context, getVibration(slotData));
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

	/**
	 * Falls back to false when there is no slot data or the flag was never set.
	 */
	protected boolean getVibration(SlotData slotData) {
		boolean result = false;
		if (slotData != null)
			result = slotData.getParameterValues().getBooleanParameter("vibration", false);
		return result;
	}
}
