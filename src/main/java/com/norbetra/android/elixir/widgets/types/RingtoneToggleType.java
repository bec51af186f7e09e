/*
 * Exposes the ringtone toggle as a widget slot type with one shared INSTANCE. The user must pick a
 * "stream" from three RingtoneManager types. The choice is stored as the decimal string of that
 * type constant and reaches the toggle only through the parameter values that getValue passes to
 * getStateData. Changes to the system ringtone setting URI trigger updates.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.media.RingtoneManager;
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
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class RingtoneToggleType extends AbstractToggleType<StateData> {
	public static String ID = "RINGTONE_TOGGLE";
	public static RingtoneToggleType INSTANCE = new RingtoneToggleType();

	/**
	 * The constructor is private, so INSTANCE is the single instance. The superclass gets the id,
	 * the name string and the "ringtone" icon.
	 */
	private RingtoneToggleType() {
		super(ID, R.string.toggle_ringtone, new IconData("ringtone", R.drawable.ringtone));
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// When desktopIsVisible is set, changes are watched through the system ringtone setting URI.
		// Otherwise this returns null and nothing is observed.
		if (desktopIsVisible)
			return new Uri[] { Settings.System.getUriFor(Settings.System.RINGTONE) };
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Each item's stored value is Integer.toString of a RingtoneManager type constant, so the
		// saved "stream" is that constant's number and not its label. The visible text comes from
		// string resources. The items are offered in the order alarm, notification, ring.
		parameters.addParameter(new ListParameter("stream", R.string.param_stream, Parameter.TYPE_MANDATORY, slotData,
				new ListItem(Integer.toString(RingtoneManager.TYPE_ALARM), context
						.getString(R.string.audio_stream_name_alarm)), new ListItem(Integer
						.toString(RingtoneManager.TYPE_NOTIFICATION), context
						.getString(R.string.audio_stream_name_notification)), new ListItem(Integer
						.toString(RingtoneManager.TYPE_RINGTONE), context.getString(R.string.audio_stream_name_ring))));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// The toggle is created from the context alone. The slot's chosen stream is not passed
		// here.
		return Toggles.getRingtoneToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// The stream parameter reaches the toggle here, inside the parameter values handed to
		// getStateData.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}
}
