package com.norbetra.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.data.TextData;

/**
 * Shows a title and a text passed as TextData extras; used where no dialog can be shown.
 */
public class MessageActivity extends UIActivity {

	public static String EXTRA_TITLE = "TITLE";
	public static String EXTRA_TEXT = "TEXT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The title falls back to the information string when no title is passed.
		TextData title = (TextData) intent.getSerializableExtra(EXTRA_TITLE);
		setTitle(title != null ? title.getText(this) : getText(R.string.information));
		setContentView(R.layout.activity_message);
		TextView textV = (TextView) findViewById(R.id.text);
		// Without a text the layout's own text stays.
		TextData text = (TextData) intent.getSerializableExtra(EXTRA_TEXT);
		if (text != null) textV.setText(text.getText(this));
	}

	public void close(View v) {
		finish();
	}

}
