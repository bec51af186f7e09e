/*
 * A reboot shortcut rather than a real on/off switch. getState always reports STATE_ON and the on
 * and off icons are the same image, so the widget never changes appearance. canChangeState is
 * false, so the reboot runs through openSettings, which is offered only when RootUtils reports a
 * rooted device. The toggle is hidden from the action list.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.RootUtils;

public class RebootToggle7 extends OnOffToggle {

	public static String ID = "REBOOT";

	public RebootToggle7() {
		super(ID, R.drawable.reboot, R.string.toggle_reboot);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
	}

	@Override
	public Integer getImportantMessage() {
		return R.string.msg_root_needed;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		return STATE_ON;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		// The same reboot icon is passed for both states, so the unchanging state looks the same
		// either way.
		return generateStateData(state, new IconData("reboot", R.drawable.reboot), new IconData("reboot", R.drawable.reboot));
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public String setState(boolean state) {
		return null;
	}

	@Override
	public boolean canOpenSettings() {
		// Gates openSettings, and so the reboot itself, on the device being rooted.
		return RootUtils.isRooted();
	}

	@Override
	public void openSettings() {
		MyActions.getReboot(context).execute(context);
	}

	@Override
	public CharSequence getStateChangeMessage(int level) {
		return null;
	}

	@Override
	public boolean hideFromActions() {
		return true;
	}

}
