/*
 * Shows a fixed two-option menu for choosing an image source: a picked image or an icon from an
 * icon pack, each labelled from a string resource.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.widget.AdapterView;

import com.norbetra.android.elixir.widget.R;

import java.util.ArrayList;

public class ImageActivity extends ListActivity implements AdapterView.OnItemClickListener {

	@Override
	protected ArrayList<ListItem> getOptions(Intent intent) {
		ArrayList<ListItem> list = new ArrayList<ListItem>();
		list.add(new ListItem("image", getString(R.string.param_image_pick_image)));
		list.add(new ListItem("ipack", getString(R.string.param_image_pick_ipack)));
		return list;
	}

	/**
	 * Turns off ListActivity's one-option shortcut so that the menu is always shown.
	 */
	@Override
	protected boolean getAutoselect() {
		return false;
	}
}
