/*
 * Overrides two entries of the inherited action catalogue so they open the data usage summary and
 * the NFC sharing settings; every other entry comes from Actions11.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v11.Actions11;
import com.norbetra.android.elixir.widget.R;

public class Actions14 extends Actions11 {
	
	public Actions14(Context context) {
		super(context);
	}

	@Override
	public StartActivityAction getDataUsageSettings() {
		// Names the settings activity by explicit package and nested class rather than by an
		// intent action, so the intent carries no action string and targets only that class.
		return createStartActivityAction(R.string.action_action_data_usage,
				"com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
	}

	@Override
	public StartActivityAction getNfcSharingSettings() {
		return createStartActivityAction(R.string.action_action_nfc_sharing,
				"android.settings.NFCSHARING_SETTINGS");
	}

}
