package com.norbetra.android.elixir.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Started by the lock toggle while it is off. It asks the window manager to dismiss the keyguard
 * and closes as soon as it is shown; it has no content of its own.
 */
public class LockActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		finish();
	}

}
