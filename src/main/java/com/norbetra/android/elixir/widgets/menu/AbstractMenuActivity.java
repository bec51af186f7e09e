/*
 * Common base for the popup menu activities. The four-argument onCreate makes the window close on
 * an outside touch, hides the title bar, and shows the given layout and optional title. It can
 * also read the SlotData parcel from the launching intent, finishing when that parcel is missing.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class AbstractMenuActivity extends ActivityExt {
	
	public static String EXTRA_SLOT_DATA = "com.norbetra.android.elixir.widgets.menu.SLOT_DATA";

	protected SlotData slotData;

	protected void onCreate(Bundle savedInstanceState, int layoutId, Integer title, boolean extractSlotData) {
		super.onCreate(savedInstanceState);

		CommonUIUtils.setFinishOnTouchOutside(this);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		if (title != null) {
			TextView textTV = (TextView) findViewById(R.id.title_text);
			textTV.setText(title);
		}

		if (extractSlotData) {
			slotData = (SlotData) getIntent().getParcelableExtra(EXTRA_SLOT_DATA);
			Utils.logI("Display menu for: " + slotData);
			if (slotData == null)
				finish();
		}
	}
}
