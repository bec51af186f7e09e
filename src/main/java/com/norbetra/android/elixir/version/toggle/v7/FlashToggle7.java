/*
 * Runs a flashlight on/off toggle by sending a start-service intent to whichever of two external
 * flashlight packages is installed. getState never asks that app for its state; it reads the
 * boolean "flashPref" preference that setPref writes, defaulting to off. setState sends the on/off
 * command, then broadcasts ACTION with EXTRA_STATE, and can also switch the screen toggle off.
 * When useScreen is set, setState does none of this and throws OpenSettingsException instead.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

public class FlashToggle7 extends OnOffToggle {

	/**
	 * Preferred target: when both packages are installed, setState addresses this one rather than
	 * the second.
	 */
	public static String PACKAGE_TESLALED_1 = "com.teslacoilsw.flashlight";

	public static String PACKAGE_TESLALED_2 = "com.teslacoilsw.flashlightDonate";

	public static String ID = "FLASH";

	/**
	 * Only passed to MyActions.getFlash when building the settings action; setState does not read
	 * it.
	 */
	protected boolean useFlash;

	/**
	 * When true, every setState call throws OpenSettingsException before any package check or
	 * intent.
	 */
	protected boolean useScreen;

	protected boolean turnScreenOff;

	public static String ACTION = "com.norbetra.android.elixir.version.toggle.FLASH_TOGGLE";

	public static String EXTRA_STATE = "com.norbetra.android.elixir.version.toggle.STATE";

	public FlashToggle7(boolean useFlash, boolean useScreen, boolean turnScreenOff) {
		super(ID, R.drawable.flash_on, R.string.toggle_flash);
		this.useFlash = useFlash;
		this.useScreen = useScreen;
		this.turnScreenOff = turnScreenOff;
	}

	public static void setPref(Context context, boolean state) {
		PreferencesUtil.putBoolean(context, "flashPref", state);
	}

	/**
	 * Gives a message resource only when neither flashlight package is installed, otherwise null.
	 */
	public Integer getImportantMessage() {
		if (!PackageUtils.isPackageExists(context, PACKAGE_TESLALED_1) && !PackageUtils.isPackageExists(context, PACKAGE_TESLALED_2))
			return R.string.toggle_flash_important;
		return null;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		boolean curState = PreferencesUtil.getBoolean(context, "flashPref", false);
		return generateStateFromBoolean(curState);
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("flash_on", R.drawable.flash_on), new IconData("flash_off", R.drawable.flash_off));
	}

	@Override
	public boolean canChangeState() {
		return PackageUtils.isPackageExists(context, PACKAGE_TESLALED_1) || PackageUtils.isPackageExists(context, PACKAGE_TESLALED_2);
	}

	@Override
	public String setState(boolean state) {
		if (useScreen) {
			throw new OpenSettingsException();
		} else {
			// A missing package is reported as a returned user-facing string rather than an
			// exception; a null return means the command was sent.
			if (!PackageUtils.isPackageExists(context, PACKAGE_TESLALED_1) && !PackageUtils.isPackageExists(context, PACKAGE_TESLALED_2))
				return context.getString(R.string.toggle_flash_availability);

			Intent intent = new Intent("com.teslacoilsw.intent.FLASHLIGHT");
			intent.setPackage((PackageUtils.isPackageExists(context, PACKAGE_TESLALED_1) ? PACKAGE_TESLALED_1 : PACKAGE_TESLALED_2));
			// The extra key itself carries the state: "on" or "off", always with the value true.
			intent.putExtra((state ? "on" : "off"), true);
			IntentUtils.startService(context, intent);

			// The broadcast goes out after the service start and carries the requested state,
			// whether or not the flashlight app acted on it.
			intent = new Intent(ACTION);
			intent.putExtra(EXTRA_STATE, state);
			context.sendBroadcast(intent);

			// Only when turning the light on; a failure from the screen toggle is logged and
			// swallowed, so the flash command already sent stands.
			if (state && turnScreenOff) {
				try {
					Toggles.getScreenToggle(context).setState(false);
				} catch (Exception e) {
					Utils.log(e);
				}
			}
		}
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(MyActions.getFlash(context, useFlash));
	}

}
