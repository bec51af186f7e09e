/*
 * Runs in one of two modes, depending on the levels string. With levels set, it cycles one audio
 * stream through percentages separated by spaces, commas, semicolons or tabs, and the state is a
 * volume percent snapped to a step the stream can reach. With levels empty, setState treats the
 * state as a volume profile id and restores that profile. getNextState, setState and
 * getStateChangeMessage share the same rounding between percent and stream step. A state of -1
 * means there is no usable level and leads to the volume settings.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.volume.VolumeProfile;
import com.norbetra.android.elixir.volume.VolumeProfileSelectorActivity;
import com.norbetra.android.elixir.volume.VolumeProfiles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.MathUtils;
import com.norbetra.android.util.Utils;

import java.util.StringTokenizer;

public class VolumeToggle7 extends Toggle {
	
	public static String ID = "VOLUME";
	
	protected String levels;
	
	protected int stream;
	
	public VolumeToggle7(int stream, String levels) {
		super(ID, R.drawable.volume, R.string.toggle_volume);
		this.stream = stream;
		this.levels = levels;
	}
	
	@Override
	public boolean isAvailable(boolean forAction) {
		// For an action, availability depends only on saved volume profiles existing.
		if (forAction)
			return !new VolumeProfiles(context).isEmpty();
		else
			return super.isAvailable(forAction);
	}

	
	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Only the action context gets an explanation; outside it nothing is shown.
		if (forAction) {
			if (context instanceof Activity) {
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle(R.string.information);
				b.setMessage(R.string.toggle_volume_important);
				b.setNeutralButton(R.string.button_open, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyActions.getVolume(context).execute(context);
					}
				});	
				b.setPositiveButton(R.string.button_ok, null);                
				b.show();
			} else
				CommonUIUtils.showMessage(context, R.string.information, R.string.volume_no_profiles);
		}
	}

	@Override
	public boolean canChangeState() {
		return true;
	}
	
	@Override
	public int getState(ParameterValues parameterValues) {
		return ApiHandler.getAudio(context).getStreamData(stream).getVolumePercent();
	}
	
	@Override
	public int getNextState(ParameterValues parameterValues) {
		int maxVolume = ApiHandler.getAudio(context).getStreamData(stream).getMaxVolume();
		
		int currentState = getState(parameterValues);
		Integer nextState = null;
		Integer firstState = null;
		
		// Compares the current percent with each snapped token, then scans forward for the next
		// valid token. firstState ends up as the first valid token, because invalid ones leave it
		// null for the next token to fill.
		StringTokenizer st = new StringTokenizer(levels, " ,;\t");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			Integer stateForToken = getStateForToken(context, token, maxVolume);
			if (firstState == null)
				firstState = stateForToken;
			
			if (stateForToken != null && stateForToken == currentState) {
				while (st.hasMoreTokens()) {
					token = st.nextToken();
					stateForToken = getStateForToken(context, token, maxVolume);
					if (stateForToken != null) {
						nextState = stateForToken;
						break;
					}
				}
				// When the match is the last valid token, nextState stays null and the cycle wraps
				// to firstState below.
				break;
			}
		}
		
		if (nextState == null)
			nextState = firstState;
		if (nextState != null) {	
			nextState = Math.max(-1, Math.min(nextState, 100));
		}
		// -1 results when no token is a valid level, which setState turns into opening the
		// settings.
		return nextState != null? nextState : -1;
	}
	
	protected Integer getStateForToken(Context context, String token, int maxVolume) {
		try {
			int value = Integer.parseInt(token);
			if (value >= 0 && value <= 100) {
				// Snaps the percent to a whole stream step so it can equal what getState later
				// reads. For 50 with a maximum of 15, 7.5 rounds to step 8, and the percent is
				// recomputed from 8 of 15; non-integers or values outside 0 to 100 give null and
				// are skipped.
				int openValue = Math.round((value * (float) maxVolume) / 100);
				return MathUtils.calculatePercent(openValue, maxVolume);
			}
		} catch (NumberFormatException e) {
		}
		return null;
	}
	
	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		int displayState = state;

		// With a single level every press ends at that level, since getNextState either matches it
		// or wraps to it, so the target is shown instead of the current volume.
		if (Utils.notEmpty(levels) && new StringTokenizer(levels, " ,;\t").countTokens() == 1)
			displayState = getNextState(parameterValues);
		
		return new StateData(state, new IconData("volume", R.drawable.volume), displayState + "%");
	}
	
	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		return setState(state, parameterValues, true);
	}

	/**
	 * notifyBroadcast is passed through to setStreamVolume; the two-argument overload always
	 * passes true.
	 */
	public String setState(Integer state, ParameterValues parameterValues, boolean notifyBroadcast) throws Exception {
		state = getStateValue(state, parameterValues, null);
		if (state != null) {
			if (state == -1)
				throw new OpenSettingsException();
			if (Utils.notEmpty(levels)) {
				AudioApi audio = ApiHandler.getAudio(context);
				// Converts the percent back to steps with the same rounding, for example 53 of a
				// maximum of 15 gives 7.95, which rounds to 8.
				int streamVolume = Math.round((audio.getStreamData(stream).getMaxVolume() * (float) state) / 100);
				audio.setStreamVolume(stream, streamVolume, false, notifyBroadcast);
				Utils.logI("Change volume: " + stream + "->" + streamVolume); 
			} else {
				// In profile mode an id with no matching profile does nothing and still returns
				// null.
				VolumeProfiles profiles = new VolumeProfiles(context);
				VolumeProfile profile = profiles.getProfile(state);
				if (profile != null)  
					VolumeProfileSelectorActivity.restoreData(context, profile);
			}
		}
		return null;
	}
	
	@Override
	public CharSequence getStateChangeMessage(int toState) {
		if (Utils.notEmpty(levels) && toState != -1) {
			int max = ApiHandler.getAudio(context).getStreamData(stream).getMaxVolume();
			// Uses the same rounding as setState, so the message shows the percent actually
			// reached rather than the requested one.
			int v = Math.round((toState * (float) max) / 100);
			int percent = MathUtils.calculatePercent(v, max);
			return context.getString(R.string.toggle_volume_turn, percent + "%");  
		} else
			return null;
	}
	
	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		return null;
	}
	
	@Override
	public void openSettings() {
		MyActions.getVolume(context).execute(context);
	}
	
	@Override
	public TextData getActionStateText(ParameterValues parameterValues) {
		// Falls back to STATE_UNKNOWN when no state parameter is set; a state with no matching
		// profile shows a dash.
		int state = getStateValue(null, parameterValues, STATE_UNKNOWN);
		VolumeProfiles profiles = new VolumeProfiles(context);
		VolumeProfile profile = profiles.getProfile(state);
		return new TextData(profile != null? profile.getName() : "-");
	}
	
	@Override
	public boolean canOpenSettings() {
		return true;
	}
	
}
