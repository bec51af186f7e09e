/*
 * Refines two inherited settings actions. Data roaming now prefers the plain settings intent with
 * no fixed component, and NFC settings become an action built on NFC_SETTINGS.
 */
package com.norbetra.android.elixir.version.api.v16;

import android.content.Context;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v14.Actions14;
import com.norbetra.android.elixir.widget.R;

public class Actions16 extends Actions14 {

	public Actions16(Context context) {
		super(context);
	}

	@Override
	public StartActivityAction getDataRoamingSettings() {
		StartActivityAction action = createStartActivityAction(R.string.action_action_data_roaming_settings,
				"android.settings.DATA_ROAMING_SETTINGS");
		// When nothing resolves the plain intent, falls back to the inherited version, which in
		// Actions7 pins the phone app's settings component.
		if (action.isAvailable(context))
			return action;
		return super.getDataRoamingSettings();
	}

	@Override
	public StartActivityAction getNfcSettings() {
		return createStartActivityAction(R.string.action_action_nfc_settings,
				"android.settings.NFC_SETTINGS");
	}

}
