/*
 * Hosts an AmbilWarna color dialog over an empty layout. It reads the starting color and alpha
 * options from the intent, and on OK returns the color in EXTRA_RESULT with RESULT_OK and
 * remembers it as the last color. On cancel it returns RESULT_CANCELED, and either way the
 * activity finishes along with the dialog.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.PreferencesUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorActivity extends ActivityExt
{

	public static String EXTRA_ENABLE_ALPHA = "com.norbetra.android.elixir.widgets.params.ENABLE_ALPHA";

	public static String EXTRA_MAX_ALPHA = "com.norbetra.android.elixir.widgets.params.MAX_ALPHA";

	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

	public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";

	protected static String PREF_LAST_COLOR = "_lastColor";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_empty);

		// Without a given color, start from the last picked one
		int color = intent.getIntExtra(EXTRA_VALUE, 0);
		// A passed 0 is handled like no value, so it starts from the last picked color instead, or
		// white the first time.
		if (color == 0)
			color = PreferencesUtil.getInt(this, PREF_LAST_COLOR, Color.WHITE);
		// Unless the caller says otherwise, the alpha control is enabled only when the starting
		// color is already translucent; for example, 0x80FFFFFF has alpha 128.
		boolean enableAlpha = intent.getBooleanExtra(EXTRA_ENABLE_ALPHA, Color.alpha(color) < 255);
		int maxAlpha = intent.getIntExtra(EXTRA_MAX_ALPHA, 255);

		new AmbilWarnaDialog(this, enableAlpha, maxAlpha, color, new AmbilWarnaDialog.OnAmbilWarnaListener()
		{

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color)
			{
				Intent intent = new Intent();
				intent.putExtra(EXTRA_RESULT, color);
				setResult(RESULT_OK, intent);
				// Saved only on OK, so a cancelled pick does not change the next starting color.
				PreferencesUtil.putInt(ColorActivity.this, PREF_LAST_COLOR, color);
				finish();
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		}).show();
	}
}
