/*
 * Exposes a volume profiles toggle as a widget slot. getValue reads StateData from the toggle that
 * Toggles supplies. getOpenDialogIntent decides, from the slot's "open_dialog" setting, whether
 * tapping starts the volume profile selector activity. The slot listens for
 * VolumeProfilesToggle7.ACTION regardless of desktop visibility.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.VolumeProfilesToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class VolumeProfilesToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "VOLUME_PROFILES";

	public static VolumeProfilesToggleType INSTANCE = new VolumeProfilesToggleType();

	private VolumeProfilesToggleType()
	{
		super(ID, R.string.toggle_volume_profiles, new IconData("volume", R.drawable.volume));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData data)
	{
		// Passes true. getOpenDialogIntent reads "open_dialog" with a default of true, so a slot
		// without a stored value opens the selector.
		addOpenDialogParameter(parameters, data, true);
	}
	
	@Override
	public Intent getOpenDialogIntent(Context context, SlotData data, boolean vibrate)
	{
		ParameterValues pValues = data.getParameterValues();
		boolean openDialog = pValues.getBooleanParameter("open_dialog", true);
		// vibrate is not consulted, so the intent is the same either way.
		if (openDialog)
		{
			// The selector action from MyActions is wrapped in a StartActivityWidgetAction, and
			// its Intent is taken out with getIntent.
			StartActivityWidgetAction action = StartActivityWidgetAction.createFrom(MyActions.getVolumeProfileSelector(context, null));
			return action.getIntent();
		}
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data)
	{
		return new RefreshData(true);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible)
	{
		// Unlike the other types here, the filter is returned whether or not desktopIsVisible is true.
		return new IntentFilter(VolumeProfilesToggle7.ACTION);
	}
	
	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data)
	{
		// getValue calls this on each read, so the toggle is fetched again from Toggles every
		// time.
		return Toggles.getVolumeProfilesToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener)
	{
		// State is read from the toggle on every call, and listener is not used.
		Toggle toggle = getToggle(context, widgetId, data);
		return toggle.getStateData(data.getParameterValues());
	}

}
