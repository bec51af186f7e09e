/*
 * Exposes a vibrate toggle as a widget slot, and its behaviour splits at API level 16. Below 16,
 * the user picks whether the toggle affects the ringer, notifications or both, and getToggle
 * passes that choice to Toggles. From 16 on, no type is offered, so getTypeParam falls back to
 * TYPE_BOTH. Change notification also splits: a settings URI from 16 on and a broadcast below.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class VibrateToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "VIBRATE_TOGGLE";

	public static VibrateToggleType INSTANCE = new VibrateToggleType();

	private VibrateToggleType()
	{
		super(ID, R.string.toggle_vibrate, new IconData("vibrate_on", R.drawable.vibrate_on));
	}
	
	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData data)
	{
		// Shown only below API level 16. Keys are the integer type constants written as strings,
		// so getTypeParam can read them back with getIntParameter.
		if (!Utils.hasApi(16))
			parameters.addParameter(new ListParameter("type", R.string.param_type, Parameter.TYPE_MANDATORY, data, new ListItem(Integer.toString(VibrateToggle7.TYPE_RINGER), context.getString(R.string.toggle_vibrate_type_ringer)), new ListItem(Integer.toString(VibrateToggle7.TYPE_NOTIFICATION), context.getString(R.string.toggle_vibrate_type_notification)), new ListItem(Integer.toString(VibrateToggle7.TYPE_BOTH), context.getString(R.string.toggle_vibrate_type_both))));	
	}


	@Override
	public Uri[] getEventUris(boolean desktopIsVisible)
	{
		// From API 16 changes are observed through the VIBRATE_WHEN_RINGING settings URI.
		// getEventIntentFilter covers older levels, so exactly one event source is active when
		// desktopIsVisible is true.
		if ((Utils.hasApi(16)) && (desktopIsVisible))
			return new Uri[] { Settings.System.getUriFor(Settings.System.VIBRATE_WHEN_RINGING) };
		else
			return null;
	}
	
	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible)
	{
		// Below API level 16, vibrate changes arrive as the AudioManager broadcast instead of
		// through the settings URI.
		if ((!Utils.hasApi(16)) && (desktopIsVisible))
			return new IntentFilter(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
		else
			return null;
	}
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData data)
	{
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data)
	{
		// The toggle depends on the slot's type setting, so slots with different types get
		// differently configured toggles.
		return Toggles.getVibrateToggle(context, getTypeParam(data));
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener)
	{
		Toggle toggle = getToggle(context, widgetId, data);
		return toggle.getStateData(data.getParameterValues());
	}

	/**
	 * Returns TYPE_BOTH when the "type" value is missing, and also when any exception occurs while
	 * reading it. A bad stored value therefore cannot stop getToggle from producing a toggle.
	 */
	protected int getTypeParam(SlotData data)
	{
		try
		{
			ParameterValues pValues = data.getParameterValues();
			return pValues.getIntParameter("type", VibrateToggle7.TYPE_BOTH);
		}
		catch (Exception e)
		{
			return VibrateToggle7.TYPE_BOTH;
		}
	}

}
