/*
 * Shows a list of screen orientation choices over an empty activity with no title and applies the
 * one picked. The current value is read from a content provider, with the toggle's default as
 * fallback. The items come from ScreenOrientationToggle7; their string values are parsed as ints
 * and handed to the orientation toggle. The activity finishes both on selection and on cancel.
 */
package com.norbetra.android.elixir.screenorientation;

import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ScreenOrientationToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.ui.dialog.SelectItemDialog;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

public class ScreenOrientationActivity extends ActivityExt {

	protected int currentValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_empty);

		this.currentValue = ProviderUtils.getProviderInteger(this, "com.norbetra.android.elixir.provider",
				"get_active_screen_orientation", ScreenOrientationToggle7.DEFAULT_VALUE);
		SelectItemDialog.showDialog(this, R.string.screenorientation_title, ScreenOrientationToggle7.getItems(this),
				new SelectItemDialog.SelectItemListener<ListItem>() {

					@Override
					public void itemSelected(int position, ListItem object) {
						try {
							// Items with an empty value are ignored. A non-numeric value makes
							// parseInt throw, which is logged, and the activity still finishes.
							if (Utils.notEmpty(object.getValue())) {
								int value = Integer.parseInt(object.getValue());
								Toggles.getScreenOrientationToggle(ScreenOrientationActivity.this, value).setState(value, true);
							}
						} catch (Exception e) {
							Utils.log(e);
						}
						finish();
					}

					@Override
					public void canceled() {
						finish();
					}

				});
	}

}
