/*
 * Reads and sets the account-wide master auto-sync flag through ContentResolver's static methods,
 * so it needs no resolver instance from init. Changes are always offered, and any failure while
 * setting the flag is logged but never reported back. The settings link opens the sync settings
 * from ApiHandler.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.ContentResolver;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

public class AutoSyncToggle7 extends OnOffToggle {

	public static String ID = "AUTO-SYNC";

	public AutoSyncToggle7() {
		super(ID, R.drawable.autosync_on, R.string.toggle_autosync);
	}
	
	@Override
	public int getState(ParameterValues parameterValues) {
		// Uses the master flag only, not the per-account or per-provider sync settings.
		return generateStateFromBoolean(ContentResolver.getMasterSyncAutomatically());
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("autosync_on", R.drawable.autosync_on), new IconData("autosync_off", R.drawable.autosync_off));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}
	
	@Override
	public String setState(boolean state) {
		try {
			// Any Throwable, including a SecurityException, is logged and swallowed, so the next
			// getState call shows whether the change took effect.
			ContentResolver.setMasterSyncAutomatically(state);
		}
		catch (Throwable e) {
			Utils.log(e);
		}
		// Returns null whether or not the call succeeded.
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSyncSettings());
	}
	
}
