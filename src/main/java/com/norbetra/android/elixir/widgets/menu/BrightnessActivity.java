/*
 * Applies the brightness percent reported by ApiHandler's display to this window's
 * screenBrightness, logs it, then closes itself a millisecond later.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.util.Utils;

public class BrightnessActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int brightnessPercent = ApiHandler.getDisplay(this).getBrightnessPercent();
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window brightness takes a 0 to 1 fraction, so 40 percent becomes 0.4.
		lp.screenBrightness = (float) brightnessPercent / (float) 100.0;
		getWindow().setAttributes(lp);
		
		Utils.logI("Set brightness to: " + brightnessPercent + "%");
		
		// finish shortly after the window brightness has been applied
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
			
		}, 1);
		
	}

}
