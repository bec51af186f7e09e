/*
 * Base for yes/no prompts. Subclasses supply the title and message resources and the cancel and ok
 * handlers, and onCreate shows them in the confirmation layout.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.widget.R;

public abstract class ConfirmationMenuActivity extends AbstractMenuActivity {

	public abstract int getTitleRes();
	public abstract int getTextRes();
	public abstract void cancel(View view);
	public abstract void ok(View view);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing false skips SlotData extraction, so a missing extra does not close the prompt.
		super.onCreate(savedInstanceState, R.layout.activity_widget_menu_confirmation, getTitleRes(), false);

		TextView textTV = (TextView) findViewById(R.id.text);
		textTV.setText(getTextRes());
	}

}
