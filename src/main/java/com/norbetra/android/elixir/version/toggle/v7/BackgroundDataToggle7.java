/*
 * Reports and changes the system's background data setting as an on/off toggle. The state is read
 * from the connectivity service. A change takes one of two paths. If this package is a system app,
 * it writes the secure setting directly. Otherwise it sends a broadcast through the superclass,
 * and that path only counts as usable when PackageUtil finds its system counterpart.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

public class BackgroundDataToggle7 extends OnOffToggle {

	public static String ID = "BACKGROUND_DATA";

	public BackgroundDataToggle7() {
		super(ID, R.drawable.background_data_on, R.string.toggle_background_data);
	}

	@Override
	public Integer getImportantMessage() {
		// Warns the user only when neither path for changing the setting is open: this package is
		// not a system app and no system counterpart was found.
		if (!PackageUtils.isSystem(context) && !PackageUtil.isSystemExists(context, true, 0))
			return R.string.toggle_system_important;
		else
			return null;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		try {
			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Any failure here is caught below, including a missing service or a throwing call,
			// and it turns into STATE_UNKNOWN instead of propagating to the widget.
			boolean on = mgr.getBackgroundDataSetting();
			return generateStateFromBoolean(on);
		} catch (Throwable e) {
			Utils.log(e);
			return STATE_UNKNOWN;
		}
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		IconData on = new IconData("background_data_on", R.drawable.background_data_on);
		IconData off = new IconData("background_data_off", R.drawable.background_data_off);
		return generateStateData(state, on, off);
	}

	@Override
	public boolean canChangeState() {
		// This must stay in step with setState: a system app writes the setting itself, and any
		// other app depends on the broadcast path existing.
		if (PackageUtils.isSystem(context))
			return true;
		else
			return PackageUtil.isSystemExists(context, true, 0);
	}

	@Override
	public String setState(boolean on) {
		// A system app can write the "background_data" secure setting directly as 1 or 0; other
		// apps pass the requested boolean to sendSystemBroadcast instead.
		if (PackageUtils.isSystem(context))
			Settings.Secure.putInt(context.getContentResolver(), "background_data", on ? 1 : 0);
		else
			sendSystemBroadcast(on);
		// Returns null whichever path was taken.
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSyncSettings());
	}

}
