/*
 * Defines the single slot type for the automatic-rotation toggle. While the desktop is visible, a
 * content observer on the accelerometer_rotation setting triggers refreshes. Each refresh asks the
 * toggle from Toggles for its StateData, which the inherited rendering code turns into icon and
 * label.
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

public class AutoRotateToggleType extends AbstractToggleType<StateData> {

	public static String ID = "AUTO_ROTATE_TOGGLE";
	/**
	 * ID is declared before INSTANCE, so it is already set when the constructor passes it to
	 * super.
	 */
	public static AutoRotateToggleType INSTANCE = new AutoRotateToggleType();

	private AutoRotateToggleType() {
		super(ID, R.string.toggle_autorotate, new IconData("autorotate_on",
				R.drawable.autorotate_on));
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// Only while the desktop is visible is the accelerometer_rotation system setting observed.
		// Otherwise null is returned and no observer is added.
		if (desktopIsVisible)
			return new Uri[] { Settings.System.getUriFor("accelerometer_rotation") };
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
		return Toggles.getAutoRotateToggle(context);
	}

}
