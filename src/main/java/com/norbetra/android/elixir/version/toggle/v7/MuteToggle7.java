/*
 * Mutes the device by setting the music stream to zero and switching the ringer mode through the
 * ringer-mode toggle, and unmutes by reversing both steps. Before muting, the music volume is
 * saved in the default shared preferences under a key made from a prefix and the stream type, so
 * that unmuting can restore it. init must run before getState or setState, because it fetches the
 * AudioManager they use. The toggle reads as on only when the ringer is not normal and the music
 * volume is zero.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class MuteToggle7 extends OnOffToggle {

	public static String ID = "MUTE";
		
	/**
	 * Picks the ringer mode used when muting: vibrate when true, silent when false.
	 */
	protected boolean vibration;
	
	public MuteToggle7(boolean vibration) {
		super(ID, R.drawable.mute_on, R.string.toggle_mute);
		this.vibration = vibration;
	}
	
	/**
	 * Preference key prefix; the stream type number is appended to it, giving one saved volume per
	 * stream.
	 */
	protected static String PROP_MUTE_STREAM_VOLUME_PREFIX = "_mute_stream_volume_";
	
	protected AudioManager manager;
	
	@Override
	public MuteToggle7 init(Context context) {
		super.init(context);
		manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return this;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		// Both conditions must hold; for example, ringer on vibrate with music at volume 5 reads
		// as off.
		return generateStateFromBoolean(manager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL && manager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
	}
	
	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		IconData iconData = (state == STATE_ON) ? new IconData("mute_on", R.drawable.mute_on) : new IconData("mute_off", R.drawable.mute_off);
		String text = (state == STATE_ON) ? StringUtil.getString(context, R.string.toggle_mute_label_muted, "muted") : StringUtil.getString(context, R.string.boolean_off, "off");
		return new StateData(state, iconData, text);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean state) throws Exception {
		if (state)
			turnMuteOn();
		else
			turnMuteOff();
		return null;
	}
	
	protected void turnMuteOn() throws Exception {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		// Only the music stream is saved and zeroed; extending this array would save and restore
		// more streams through the same keys.
		int[] streams = new int[] { AudioManager.STREAM_MUSIC };
		for (int streamType : streams) {
			int currentVolume = manager.getStreamVolume(streamType);
			Utils.logI("Store volume: " + streamType + " volume is " + currentVolume);
			// The volume is stored before it is set to zero, so the saved value is the level the
			// user had.
			editor.putInt(PROP_MUTE_STREAM_VOLUME_PREFIX + streamType, currentVolume);

			Utils.logI("Mute:setStreamVolume(" + streamType + ", 0, 0)");
			manager.setStreamVolume(streamType, 0, 0);
		}

		// commit writes the saved volumes synchronously before the ringer mode is changed.
		editor.commit();

		// The ringer change goes through the ringer-mode toggle's setState with null parameters,
		// so the mode is passed directly as the state.
		Toggles.getRingerModeToggle(context).setState(vibration ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT, null);
	}

	protected void turnMuteOff() throws Exception {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		int[] streams = new int[] { AudioManager.STREAM_MUSIC };

		for (int streamType : streams) {
			int maxValue = manager.getStreamMaxVolume(streamType);
			// With no saved value (mute never ran), the stream comes back at its maximum volume;
			// the key is not removed, so it remains until the next mute overwrites it.
			int oldValue = preferences.getInt(PROP_MUTE_STREAM_VOLUME_PREFIX + streamType, maxValue);
			Utils.logI("Restore volume: " + streamType + " -> " + oldValue);
			manager.setStreamVolume(streamType, oldValue, 0);
		}

		// The ringer always returns to normal, whatever mode it had before muting.
		Toggles.getRingerModeToggle(context).setState(AudioManager.RINGER_MODE_NORMAL, null);
	}

	@Override
	public CharSequence getStateChangeMessage(int level) {
		int textResId = (level == STATE_ON) ? R.string.toggle_mute_turning_on : R.string.toggle_mute_turning_off;
		return context.getText(textResId);
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSoundSettings());
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		Parameters parameters = super.getActionParameters(parameterValues);
		// Adds an optional vibration flag, default false, to the base action parameters.
		parameters.addParameter(new BooleanParameter("vibration", R.string.param_vibration, Parameter.TYPE_OPTIONAL, false));
		return parameters;
	}
	
}
