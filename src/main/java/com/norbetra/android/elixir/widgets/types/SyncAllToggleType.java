/*
 * Sync-all toggle as a widget slot type. getValue takes the toggle from Toggles and reads its
 * state with the slot's parameter values, handing the StateData to the inherited toggle rendering.
 * It overrides no event filter or event URIs, unlike the other toggle types shown here.
 */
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

public class SyncAllToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SYNC_ALL_TOGGLE";
	public static SyncAllToggleType INSTANCE = new SyncAllToggleType();

	private SyncAllToggleType() {
		super(ID, R.string.toggle_sync_all, new IconData("sync_all", R.drawable.sync_all));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data) {
		return Toggles.getSyncAllToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		Toggle toggle = getToggle(context, widgetId, data);
		return toggle.getStateData(data.getParameterValues());
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		// 10 is the default passed to getRefreshRateParam and also RefreshData's second argument,
		// so the user's rate and a fixed 10 are passed together.
		return new RefreshData(getRefreshRateParam(context, data, 10), 10);
	}

}
