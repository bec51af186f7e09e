/*
 * Shows the profile the user last selected and opens the profile selector for a chosen profile.
 * The selection is stored as one preference string of the form "id|name", written by setPref.
 * getState reads the id before the bar, and getStateData shows the name after it, falling back to
 * a default title. setState runs the profile selector action for the resolved id; -1 raises
 * OpenSettingsException instead.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

public class ProfilesToggle7 extends Toggle {

	public static String ID = "PROFILES";

	public static String ACTION = "com.norbetra.android.elixir.version.toggle.PROFILES_TOGGLE";

	public static String EXTRA_SELECTED = "com.norbetra.android.elixir.version.toggle.SELECTED";

	/**
	 * Preference key holding the last selection as "id|name".
	 */
	public static String PROP_PROFILES_LAST_SELECTED = "_profiles_last_selected";

	public ProfilesToggle7() {
		super(ID, R.drawable.profiles, R.string.toggle_profiles);
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// A request for an action always reports unavailable. Otherwise this needs the PackageUtil
		// version check (20, PACKAGE_ELIXIR) and the base check to pass.
		if (!forAction)
			return PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 20, PackageUtil.PACKAGE_ELIXIR) && super.isAvailable(forAction);
		else
			return false;
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Shows the install message when the required package is absent and the update message
		// when it is present, since isAvailable also fails on a version that is too old.
		if (!PackageUtil.isElixirExists(context))
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_elixir_needed, PackageUtil.PACKAGE_ELIXIR);
		else
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_elixir_update_needed, PackageUtil.PACKAGE_ELIXIR);
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		return -1;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		String value = PreferencesUtil.getString(context, PROP_PROFILES_LAST_SELECTED, null);
		// With nothing stored, the state is -1, the same value setState treats as a request to
		// open settings.
		if (Utils.isEmpty(value))
			return -1;
		// For "5|Home", substring(0, 1) gives "5", so the state is 5; a stored value without a bar
		// makes substring throw.
		return Integer.parseInt(value.substring(0, value.indexOf("|")));
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		String text = context.getString(R.string.profiles_title);

		String value = PreferencesUtil.getString(context, PROP_PROFILES_LAST_SELECTED, null);

		// For "5|Home" the text becomes "Home"; with nothing stored, the profiles title stays.
		if (Utils.notEmpty(value))
			text = value.substring(value.indexOf("|") + 1);

		return new StateData(state, new IconData("profiles", R.drawable.profiles), text);
	}

	@Override
	public CharSequence getStateChangeMessage(int level) {
		return null;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		Integer value = getStateValue(state, parameterValues, null);
		// When getStateValue yields null, nothing is run and null is returned.
		if (value != null) {
			// -1 is what getState reports when no profile has been stored, so the user is sent to
			// the settings rather than to a selector for a profile id.
			if (value == -1)
				throw new OpenSettingsException();
			MyActions.getProfileSelector(context, value).execute(context);
		}
		return null;
	}

	@Override
	public boolean hideFromActions() {
		return true;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		// A null profile id is passed, so the selector opens with no profile preselected.
		return StartActivityWidgetAction.createFrom(MyActions.getProfileSelector(context, null));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	/**
	 * Empty values are ignored, so the previous selection stays; a non-empty value should follow
	 * the "id|name" form that getState and getStateData parse.
	 */
	public static void setPref(Context context, String value) {
		if (Utils.notEmpty(value))
			PreferencesUtil.putString(context, PROP_PROFILES_LAST_SELECTED, value);
	}

}
