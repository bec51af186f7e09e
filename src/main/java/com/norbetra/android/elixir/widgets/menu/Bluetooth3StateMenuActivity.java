/*
 * Asks the system to make the device discoverable over Bluetooth. If the user declines, it
 * switches Bluetooth off through the toggle by default, then closes.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class Bluetooth3StateMenuActivity extends ActivityExt {

	protected static int REQ_CODE = 1;
	
	public static String EXTRA_TURN_OFF_IF_CANCELED = "turnOffIfCanceled";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUIUtils.setFinishOnTouchOutside(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_empty);

		final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		startActivityForResult(intent, REQ_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Utils.logI("Result received: " + requestCode + ", " + resultCode);

		// Only a cancelled discoverable request acts. Callers can pass EXTRA_TURN_OFF_IF_CANCELED
		// as false to keep Bluetooth on, since the extra defaults to true.
		if (requestCode == REQ_CODE && resultCode == RESULT_CANCELED) {
			boolean turnOffIfCanceled = getIntent().getBooleanExtra(EXTRA_TURN_OFF_IF_CANCELED, true);
			if (turnOffIfCanceled) {
				try {
					Toggles.getBluetoothToggle(this).setState(false);
				} catch (Exception e) {
					// A failure to switch Bluetooth off is only logged, and the activity still
					// finishes.
					Utils.log(e);
				}
			}
		}

		// Finishes on every result so the empty host activity does not linger.
		finish();
	}
}
