/*
 * Cycles through saved volume profiles, with a profile id as the state. The last selected profile
 * is stored as a preference string of the form id|name, written by setPref. getState parses the id
 * before the bar, and getStateData shows the name after it. getNextState steps to the following
 * profile in list order and wraps to the first. setState hands the id to the profile selector
 * action, and -1 raises OpenSettingsException. init must run before isAvailable or getNextState,
 * since both use the profiles field.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.volume.VolumeProfile;
import com.norbetra.android.elixir.volume.VolumeProfiles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

public class VolumeProfilesToggle7 extends Toggle {
	
	public static String ID = "VOLUME_PROFILES";
	
	public static String PROP_PROFILES_LAST_SELECTED = "_volume_profiles_last_selected"; 
	
	public static String ACTION = "com.norbetra.android.elixir.version.toggle.VOLUME_PROFILES_TOGGLE";
	
	public static String EXTRA_SELECTED = "com.norbetra.android.elixir.version.toggle.SELECTED";
	
	protected VolumeProfiles profiles;

	public VolumeProfilesToggle7() {
		super(ID, R.drawable.volume, R.string.toggle_volume_profiles);
	}

	@Override
	public Toggle init(Context context) {
		super.init(context);
		profiles = new VolumeProfiles(context);
		return this;
	}
	
	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// Profiles need permission to read external storage, and forAction never offers this
		// toggle.
		if (!Utils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE))
			return false;
		if (forAction)
			return false;
		// With the permission granted and not for an action, the toggle is offered only when at
		// least one profile exists.
		return !profiles.isEmpty();
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Without the permission, an Activity context gets a permission request and any other
		// context gets a denial message. With the permission, an Activity gets a dialog whose open
		// button launches the volume screen, and other contexts get the no-profiles message.
		if (!Utils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) { 
			if (context instanceof Activity)
				Utils.requestPermissions((Activity) context, 0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE});
			else
				CommonUIUtils.showMessage(context, R.string.information, R.string.msg_permission_denied);
		} else if (context instanceof Activity) {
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
	
	@Override
	public boolean hideFromActions() {
		return true;
	}
	
	@Override
	public int getState(ParameterValues parameterValues) {
		String lastSelected = PreferencesUtil.getString(context, PROP_PROFILES_LAST_SELECTED, null);
		// -1 marks that no profile was ever selected, which getNextState treats as an unknown id
		// and setState turns into opening the settings.
		if (Utils.isEmpty(lastSelected))
			return -1;
		// For "12|Quiet" the bar is at index 2, so the id text is "12" and the state is 12.
		String id = lastSelected.substring(0, lastSelected.indexOf("|"));
		return Integer.parseInt(id);
	}
	
	@Override
	public int getNextState(ParameterValues parameterValues) {
		int currentState = getState(parameterValues);
		// With ids [3, 5, 8], a current state of 5 returns 8, and 8 runs off the end and wraps to
		// 3. An unknown id or -1 also lands on 3, and an empty list gives -1.
		boolean found = false;
		for (VolumeProfile profile : profiles.getProfiles()) {
			if (found)
				return profile.getId();
			if (profile.getId() == currentState)
				found = true;
		}
		if (!profiles.isEmpty())
			return profiles.getProfiles().get(0).getId();
		return -1;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		String text = context.getString(R.string.volume_profiles);
		String lastSelected = PreferencesUtil.getString(context, PROP_PROFILES_LAST_SELECTED, null); 
		// 1|Loud
		if (Utils.notEmpty(lastSelected))
			text = lastSelected.substring(lastSelected.indexOf("|") + 1);
		return new StateData(state, new IconData("volume", R.drawable.volume), text);
	}
	
	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		state = getStateValue(state, parameterValues, null);
		if (state != null) {
			if (state == -1)
				throw new OpenSettingsException();
			// The selector action is expected to apply the profile and record it through setPref,
			// which is where the displayed state comes from.
			MyActions.getVolumeProfileSelector(context, state).execute(context);
		}
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(MyActions.getVolumeProfileSelector(context, null));
	}
	
	/**
	 * Null or empty strings are ignored, so the last valid selection stays stored.
	 */
	public static void setPref(Context context, String str) {
		// 1|Loud
		if (Utils.notEmpty(str))
			PreferencesUtil.putString(context, PROP_PROFILES_LAST_SELECTED, str);
	}
	
	@Override
	public CharSequence getStateChangeMessage(int state) {
		return null;
	}

}
