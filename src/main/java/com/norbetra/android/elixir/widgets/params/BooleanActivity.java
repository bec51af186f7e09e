/*
 * Small dialog with one checkbox for a boolean parameter. The checkbox starts from EXTRA_VALUE,
 * both the title and the checkbox are labelled with EXTRA_TITLE, and ok() returns the checked
 * state in EXTRA_RESULT with RESULT_OK.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.Utils;

public class BooleanActivity extends ActivityExt
{

	protected CheckBox cb;

	public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.params.TITLE";

	public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";

	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_params_boolean);

		// A missing title becomes an empty string, so both labels can be set without a null check.
		String title = Utils.coalesce(intent.getStringExtra(EXTRA_TITLE), "");

		((TextView) findViewById(R.id.title_text)).setText(title);

		cb = (CheckBox) findViewById(R.id.value);

		cb.setChecked(intent.getBooleanExtra(EXTRA_VALUE, false));
		cb.setText(title);
	}

	/**
	 * Only this path sets a result; leaving any other way, such as pressing back, keeps the
	 * activity's default cancelled result.
	 */
	public void ok(View v)
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RESULT, cb.isChecked());
		setResult(RESULT_OK, intent);
		finish();
	}
}
