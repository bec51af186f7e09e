/*
 * Shows a screen whose title and body text come from string resource ids passed as intent extras,
 * and closes it when asked.
 */
package com.norbetra.android.elixir.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.widget.R;

public class MessageActivity extends ActivityExt {

	public static String EXTRA_TITLE_RES = "TITLE_RES";
	public static String EXTRA_TEXT_RES = "TEXT_RES";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without a title extra the title falls back to the information string.
		setTitle(intent.getIntExtra(EXTRA_TITLE_RES, R.string.information));
		setContentView(R.layout.activity_message);
		TextView textV = (TextView) findViewById(R.id.text);
		// -1 marks a missing text extra, and in that case the text view keeps whatever the layout
		// gives it.
		int textRes = intent.getIntExtra(EXTRA_TEXT_RES, -1);
		if (textRes != -1) textV.setText(textRes);
	}
	
	/**
	 * Ends the activity whatever view is passed in.
	 */
	public void close(View v) {
		finish();
	}
	
}
