/*
 * Offers a one-way SD refresh action: turning it on broadcasts a media-mounted intent for the
 * external storage path, and turning it off does nothing. State comes from a static flag on
 * WidgetBroadcastReceiver rather than from the system, and the action parameters offer only the on
 * value.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Intent;
import android.net.Uri;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class SdRefreshToggle7 extends OnOffToggle {

	public static String ID = "SD-REFRESH";

	public SdRefreshToggle7() {
		super(ID, R.drawable.sd_refresh_on, R.string.toggle_sdrefresh);
	}

	@Override
	public int getState(ParameterValues parameters) {
		// The shown state is whatever that shared static flag holds; setState does not change it.
		return generateStateFromBoolean(WidgetBroadcastReceiver.SD_REFRESH_ON);
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameters) {
		return generateStateData(state, new IconData("sd_refresh_on", R.drawable.sd_refresh_on), new IconData("sd_refresh_off",
				R.drawable.sd_refresh_off));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean state) {
		// Only true sends anything; false returns at once without effect.
		if (state) {
			// The intent's data is a file URI built from the OS external path and sent with
			// ACTION_MEDIA_MOUNTED.
			Uri uri = Uri.fromFile(ApiHandler.getOs(context).getExternalPath());
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
			context.sendBroadcast(intent);
		}
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		// Returns the same message for every state, because the toggle has only the one action.
		return context.getText(R.string.toggle_sdrefresh_turn);
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameters) {
		ListParameter stateParameter = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, parameters,
				new ListItem(Integer.toString(STATE_ON), StringUtil.getOnOffText(context, true).toString()));
		return new Parameters(stateParameter);
	}

}
