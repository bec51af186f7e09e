package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

/**
 * Keyguard lock toggle slot. It is refreshed when a lock state change is broadcast.
 */
public class LockToggleType extends AbstractToggleType<StateData> {

	public static String ID = "LOCK_TOGGLE";

	public static LockToggleType INSTANCE = new LockToggleType();

	private LockToggleType() {
		super(ID, R.string.toggle_lock, new IconData("lock_on", R.drawable.lock_on));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// No password is given, as in Toggles.getToggle.
		return Toggles.getLockToggle(context, null);
	}

}
