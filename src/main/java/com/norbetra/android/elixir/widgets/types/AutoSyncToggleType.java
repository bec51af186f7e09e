/*
 * Defines the single slot type for the automatic-sync toggle. Refreshes come from a broadcast
 * filter on the sync status action instead of a settings observer, since no event URIs are
 * declared here. Each refresh asks the toggle from Toggles for its StateData, which the inherited
 * rendering code shows.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class AutoSyncToggleType extends AbstractToggleType<StateData> {

	/**
	 * Broadcast action matched by the intent filter used while the desktop is visible.
	 */
	public static String ACTION = "com.android.sync.SYNC_CONN_STATUS_CHANGED";
	public static String ID = "AUTO_SYNC_TOGGLE";
	/**
	 * ACTION and ID are declared before INSTANCE, so both are set when the constructor passes ID
	 * to super.
	 */
	public static AutoSyncToggleType INSTANCE = new AutoSyncToggleType();

	private AutoSyncToggleType() {
		super(ID, R.string.toggle_autosync, new IconData("autosync_on",
				R.drawable.autosync_on));
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// While the desktop is hidden this returns null, so sync status changes are heard only while
		// it is visible.
		if (desktopIsVisible)
			return new IntentFilter(ACTION);
		return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}
	
	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// slotData must be non-null, since its parameter values are read without a check.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// widgetId and slotData are ignored, so the toggle returned depends only on the context.
		return Toggles.getAutoSyncToggle(context);
	}

}
