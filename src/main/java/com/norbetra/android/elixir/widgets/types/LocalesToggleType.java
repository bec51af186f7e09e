package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

/**
 * Shows the current locale; a tap opens the locale chooser. Refreshed when the locale changes.
 */
public class LocalesToggleType extends AbstractToggleType<StateData> {

	public static String ID = "LOCALES_TOGGLE";

	public static LocalesToggleType INSTANCE = new LocalesToggleType();

	private LocalesToggleType() {
		super(ID, R.string.toggle_locales, new IconData("locales", R.drawable.locales));
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		return new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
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
		return Toggles.getLocalesToggle(context);
	}

}
