/*
 * A read-only mobile-data tile: it maps the Settings.Secure "mobile_data" value to on, off or
 * unknown, never changes it, and links to data-usage settings. It is offered only when telephony
 * is available and the base availability check also passes.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;

public class MobileDataToggle7 extends OnOffToggle {

	public static String ID = "MOBILE-DATA";

	public MobileDataToggle7() {
		super(ID, R.drawable.mobile_data_on, R.string.toggle_mobile_data);
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// The telephony check comes first, so the base check runs only on devices with telephony.
		return ApiHandler.getTelephony(context).isAvailable() && super.isAvailable(forAction);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// The dialog names the failing condition, checking telephony first; a device with
		// telephony that still fails gets the Android 2.2 message.
		if (!ApiHandler.getTelephony(context).isAvailable())
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_telephony_needed, null, null);
		else
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_2_2_needed, null, null);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		// A missing setting reads as -1; anything other than 0 or 1, such as -1 or 2, falls
		// through to STATE_UNKNOWN.
		int state = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", -1);

		switch (state) {
		case 0:
			return STATE_OFF;
		case 1:
			return STATE_ON;
		default:
			return STATE_UNKNOWN;
		}
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("mobile_data_on", R.drawable.mobile_data_on),
				new IconData("mobile_data_off", R.drawable.mobile_data_off), new IconData("mobile_data_off", R.drawable.mobile_data_off));
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public String setState(boolean state) {
		// A no-op; it returns null and leaves the setting unchanged, consistent with
		// canChangeState returning false.
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDataUsageSettings());
	}

}
