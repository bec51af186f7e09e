/*
 * An NFC toggle that never reads or changes the radio. getState always returns STATE_UNKNOWN,
 * canChangeState is false, and setState does nothing. The availability dialog tells the user that
 * a newer Android version is needed.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;

public class NfcToggle7 extends OnOffToggle {

	public static String ID = "NFC";
		
	public NfcToggle7() {
		super(ID, R.drawable.nfc_on, R.string.toggle_nfc);
	}
	
	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_2_3_needed, null, null);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		return STATE_UNKNOWN;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		// Supplies separate on and off icons, although getState here only ever reports
		// STATE_UNKNOWN.
		return generateStateData(state, new IconData("nfc_on", R.drawable.nfc_on), new IconData("nfc_off", R.drawable.nfc_off));
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public String setState(boolean state) throws Exception {
		return null;
	}

}
