/*
 * Reports and changes the data roaming setting as an on/off toggle. The state is read from the
 * DATA_ROAMING secure setting, where only the value "1" counts as on. A change follows the same
 * two paths as background data. A system app writes the setting directly. Any other app relies on
 * a broadcast, which is only usable when a system counterpart exists.
 */
package com.norbetra.android.elixir.version.toggle.v7;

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

public class DataRoamingToggle7 extends OnOffToggle {

	public static String ID = "DATA_ROAMING";

	public DataRoamingToggle7() {
		super(ID, R.drawable.data_roaming_on, R.string.toggle_data_roaming);
	}

	@Override
	public Integer getImportantMessage() {
		// The warning appears only when the setting cannot be changed by either path.
		if (!PackageUtils.isSystem(context) && !PackageUtil.isSystemExists(context, true, 0))
			return R.string.toggle_system_important;
		else
			return null;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		try {
			String value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DATA_ROAMING);
			// A setting that is not present yields null, and the resulting NullPointerException is
			// caught below and reported as STATE_UNKNOWN. Any value other than "1", such as "0",
			// is off.
			return generateStateFromBoolean(value.equals("1"));
		} catch (Throwable e) {
			Utils.log(e);
			return STATE_UNKNOWN;
		}
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		IconData on = new IconData("data_roaming_on", R.drawable.data_roaming_on);
		IconData off = new IconData("data_roaming_off", R.drawable.data_roaming_off);
		return generateStateData(state, on, off);
	}

	@Override
	public boolean canChangeState() {
		// Has the same conditions as setState: a system app can always write the setting, and any
		// other app needs the system counterpart.
		if (PackageUtils.isSystem(context))
			return true;
		else
			return PackageUtil.isSystemExists(context, true, 0);
	}

	@Override
	public String setState(boolean on) {
		// Non-system apps send the new value to sendSystemBroadcast as the int 1 or 0.
		if (PackageUtils.isSystem(context))
			Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING, on ? 1 : 0);
		else
			sendSystemBroadcast(on ? 1 : 0);
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDataRoamingSettings());
	}

}
