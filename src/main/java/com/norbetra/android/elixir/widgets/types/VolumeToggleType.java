/*
 * Defines the volume widget slot. Its parameters offer a choice of audio stream read from the
 * audio API, plus optional levels and an image. The chosen stream and levels are then turned into
 * a volume toggle, and the slot shows that toggle's state. getStreamParam is the only place the
 * stored stream text becomes an int, and both getToggle and getKey go through it, so a slot's key
 * and its toggle agree on the stream. While the desktop is visible, redraws follow volume setting
 * URIs and volume and phone-state broadcasts.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class VolumeToggleType extends AbstractToggleType<StateData> {

	public static String ID = "VOLUME";
	/**
	 * Empty levels fallback used when adding the levels parameter, when building the toggle and
	 * when building the key, so all three read the same default.
	 */
	public static String LEVELS_PREF_DEFAULT = "";
	/**
	 * Shared single instance; the constructor is private, so callers go through this field.
	 */
	public static VolumeToggleType INSTANCE = new VolumeToggleType();

	private VolumeToggleType() {
		super(ID, R.string.toggle_volume, new IconData("volume", R.drawable.volume));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		AudioApi audio = ApiHandler.getAudio(context);

		ListParameter streamParam = new ListParameter("stream", R.string.param_stream, Parameter.TYPE_MANDATORY,
				slotData);
		// Each stream the audio API reports becomes one option whose stored value is the stream
		// type as a decimal string, the form getStreamParam parses back.
		for (StreamData streamData : audio.getStreamData())
			streamParam.addOption(new ListItem(Integer.toString(streamData.getType()), streamData.getName()));
		parameters.addParameter(streamParam);

		addLevelsParameter(parameters, slotData, Parameter.TYPE_OPTIONAL, LEVELS_PREF_DEFAULT, null);
		addImageParameter(parameters);
	}

	/**
	 * Turns the stored stream text into a stream type. A missing value makes parseInt throw on
	 * null, and like any unparsable text it falls back to STREAM_RING. For example, "3" gives 3
	 * and "abc" gives STREAM_RING.
	 */
	protected int getStreamParam(SlotData slotData) {
		int result;
		try {
			String streamString = slotData.getParameterValues().getStringParameter("stream", null);
			result = Integer.parseInt(streamString);
		} catch (Exception e) {
			result = AudioManager.STREAM_RING;
		}

		// stream 101 is mapped to stream 2
		if (result == 101)
			result = AudioManager.STREAM_RING;

		return result;
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// Returns the system volume setting URIs of six streams only while the desktop is visible,
		// and null otherwise.
		if (desktopIsVisible)
			return new Uri[] { Settings.System.getUriFor("volume_alarm"), Settings.System.getUriFor("volume_music"),
					Settings.System.getUriFor("volume_notification"), Settings.System.getUriFor("volume_ring"),
					Settings.System.getUriFor("volume_system"), Settings.System.getUriFor("volume_voice") };
		else
			return null;
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		if (desktopIsVisible) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
			// The phone-state action is added only when Utils.hasApi accepts ICE_CREAM_SANDWICH;
			// the volume-changed action is always present.
			if (Utils.hasApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
				intentFilter.addAction("android.intent.action.PHONE_STATE");
			return intentFilter;
		} else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		String levelsParam = getLevelsParameter(slotData, LEVELS_PREF_DEFAULT);
		return Toggles.getVolumeToggle(context, getStreamParam(slotData), levelsParam);
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		// Key is the resolved stream, a colon, then the levels text. For example, stream 3 with
		// default levels gives "3:", and a stored 101 maps to STREAM_RING, so it shares a key with
		// a stored STREAM_RING.
		return Integer.toString(getStreamParam(slotData)) + ":"
				+ getLevelsParameter(slotData, LEVELS_PREF_DEFAULT);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		Toggle toggle = getToggle(context, widgetId, slotData);
		return toggle.getStateData(slotData.getParameterValues());
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
			WidgetId widgetId, int slot) {

		// The base class builds the value first; coalesce then puts a configured image ahead of
		// the icon it chose.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, value, widgetId, slot);

		ParameterValues parameterValues = slotData.getParameterValues();
		slotValue.icon = Utils.coalesce(getImageParameter(context, widgetId, parameterValues), slotValue.icon);

		return slotValue;
	}

}
