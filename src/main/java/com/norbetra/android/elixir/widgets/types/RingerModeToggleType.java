/*
 * Exposes the ringer-mode toggle as a widget slot type through one shared INSTANCE. Its state
 * comes from the toggle that Toggles.getRingerModeToggle returns, read with the slot's parameter
 * values. A tap opens the ringer-mode action's intent only when the slot's open_dialog parameter
 * is true, and ringer-mode change broadcasts trigger updates.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class RingerModeToggleType extends AbstractToggleType<StateData> {

	public static String ID = "RINGERMODE_TOGGLE";
	public static RingerModeToggleType INSTANCE = new RingerModeToggleType();

	/**
	 * The constructor is private, so INSTANCE is the only object of this type. The superclass gets
	 * the id, the name string and the "audio_normal" icon.
	 */
	private RingerModeToggleType() {
		super(ID, R.string.toggle_ringermode, new IconData("audio_normal", R.drawable.audio_normal));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData data) {
		// Only the open-dialog option is offered, and it defaults to false. getOpenDialogIntent
		// reads it back under the key "open_dialog".
		addOpenDialogParameter(parameters, data, false);
	}

	@Override
	public Intent getOpenDialogIntent(Context context, SlotData slotData, boolean vibrate) {
		// Returns null unless open_dialog is true. slotData must not be null here, because its
		// parameter values are read directly.
		if (slotData.getParameterValues().getBooleanParameter("open_dialog", false))
			return MyActions.getRingerMode(context).getIntent();
		return null;
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// A change broadcast is only listened for when desktopIsVisible is set. Otherwise this returns
		// null and no filter is registered.
		if (desktopIsVisible)
			return new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getRingerModeToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// Builds a new toggle through getToggle on each call and asks it for the state of this
		// slot's parameters.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}
}
