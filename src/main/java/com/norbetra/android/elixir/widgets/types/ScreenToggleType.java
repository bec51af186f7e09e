/*
 * Exposes the system screen toggle as a widget slot type through one shared instance. getValue
 * fetches the toggle from Toggles and asks it for its current state using the slot's parameter
 * values. The resulting StateData is the value type the base toggle class works with.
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

public class ScreenToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SCREEN_TOGGLE";
	/**
	 * Single shared instance; the constructor is private, so no further instances can be made
	 * outside this class.
	 */
	public static ScreenToggleType INSTANCE = new ScreenToggleType();

	private ScreenToggleType() {
		super(ID, R.string.toggle_screen, new IconData("screen_on", R.drawable.screen_on));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data) {
		return Toggles.getScreenToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		Toggle toggle = getToggle(context, widgetId, data);
		// Unlike SdMountToggleType, which passes null, this hands the slot's parameter values to
		// the toggle, so data must not be null here.
		return toggle.getStateData(data.getParameterValues());
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		return new RefreshData();
	}

}
