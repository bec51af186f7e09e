/*
 * Defines a wallpaper toggle slot whose only parameter is a label. It redraws on the
 * wallpaper-changed broadcast while the desktop is visible. The slot shows the state of the
 * wallpaper toggle from Toggles, and the configured label replaces both the label and the content
 * the base class produced.
 */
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
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class WallpaperToggleType extends AbstractToggleType<StateData> {

	public static String ID = "WALLPAPER_TOGGLE";

	public static WallpaperToggleType INSTANCE = new WallpaperToggleType();

	private WallpaperToggleType() {
		super(ID, R.string.toggle_wallpaper, new IconData("wallpaper", R.drawable.wallpaper));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addLabelParameter(parameters, slotData);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// Wallpaper changes are only listened for while the desktop is visible; otherwise null is
		// returned.
		if (desktopIsVisible)
			return new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// The toggle ignores slot data, so every slot of this type gets the same kind of toggle
		// for the context.
		return Toggles.getWallpaperToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		Toggle toggle = getToggle(context, widgetId, slotData);
		return toggle.getStateData(slotData.getParameterValues());
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
			WidgetId widgetId, int slot) {
		// The base class builds the value from the toggle state; the label fields are overwritten
		// afterwards.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, value, widgetId, slot);

		ParameterValues parameterValues = slotData.getParameterValues();
		// Empty-string default, so a slot with no label gets an empty label and empty content, and
		// toString is called on that default rather than on null.
		CharSequence label = getLabelParameter(parameterValues, "");
		slotValue.label = label;
		slotValue.content = label.toString();
		return slotValue;
	}

}
