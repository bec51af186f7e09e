/*
 * Defines the profiles toggle slot as one shared instance backed by Toggles.getProfilesToggle. The
 * slot's state is read through that toggle using the slot's parameter values. The slot listens for
 * the ProfilesToggle7.ACTION broadcast.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ProfilesToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class ProfilesToggleType extends AbstractToggleType<StateData> {

	public static String ID = "PROFILES";
	public static ProfilesToggleType INSTANCE = new ProfilesToggleType();

	private ProfilesToggleType() {
		super(ID, R.string.toggle_profiles, new IconData("profiles", R.drawable.profiles));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// Unlike the other toggles, this returns the same filter whether or not desktopIsVisible is
		// set. So profile change broadcasts are matched in both cases.
		return new IntentFilter(ProfilesToggle7.ACTION);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getProfilesToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// slotData is dereferenced here, so it must be non-null when this is called.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}
}
