/*
 * Lets the user pick a screen filter color in a color dialog shown over an empty activity with no
 * title. The current color comes from a content provider. Each change is pushed to the screen
 * filter toggle as a live preview, and OK or cancel applies a final state and closes the activity.
 */
package com.norbetra.android.elixir.screenfilter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ScreenFilterActivity extends ActivityExt {

	/**
	 * Last color known to be applied. It starts as the provider value and is then set to each
	 * previewed color; 0 means no filter.
	 */
	protected int currentColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_empty);

		currentColor = ProviderUtils.getProviderInteger(this, "com.norbetra.android.elixir.provider", "get_active_screen_filter", 0);
		int initialColor = currentColor;
		// With no active filter, the dialog opens on semi-transparent black (alpha 122 of 255).
		if (initialColor == 0)
			initialColor = Color.argb(122, 0, 0, 0);

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, true, 200, initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				try {
					Toggles.getScreenFilterToggle(ScreenFilterActivity.this, color, -1.0F).setState(color, -1.0F, true);
				} catch (Exception e) {
					Utils.log(e);
				}
				finish();
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// Cancel does not restore the starting color. It switches the filter to 0 whenever
				// one was active at start or was previewed.
				if (currentColor != 0) {
					try {
						Toggles.getScreenFilterToggle(ScreenFilterActivity.this, 0, -1.0F).setState(0, -1.0F, true);
					} catch (Exception e) {
						Utils.log(e);
					}
				}
				finish();
			}

			@Override
			public void onColorChanged(AmbilWarnaDialog dialog, int color) {
				try {
					// Previews pass false as the last argument, unlike OK and cancel; currentColor
					// is only updated if this call does not throw.
					Toggles.getScreenFilterToggle(ScreenFilterActivity.this, color, -1.0F).setState(color, -1.0F, false);
					currentColor = color;
				} catch (Exception e) {
					Utils.log(e);
				}
			}

		});

		showDialog(dialog.getDialog());

	}

}
