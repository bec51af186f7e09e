/*
 * A list entry that shows one piece of text, inflates a dark or light layout according to the dark
 * flag, and sorts items alphabetically without regard to case.
 */
package com.norbetra.android.ui.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.list.itemview.ItemView;
import com.norbetra.android.ui.list.itemview.TextItemView;
import com.norbetra.android.util.Utils;

public class TextItem extends Item implements Comparable<TextItem> {

	public CharSequence text;

	public TextItem() {
	}

	public TextItem(CharSequence text) {
		// Runs the text and an empty string through Utils.coalesce; the no-argument constructor
		// leaves text null.
		this.text = Utils.coalesce(new CharSequence[] { text, "" });
	}

	public TextItem(CharSequence text, View.OnClickListener onClickAction) {
		this(text);
		setOnClickAction(onClickAction);
	}

	public ItemView newView(Context context, ViewGroup parent, boolean dark) {
		return createCellFromXml(context, (dark ? R.layout.ui_item_text_dark : R.layout.ui_item_text_light), parent);
	}

	public boolean acceptView(ItemView view) {
		if (view == null)
			return false;
		return view instanceof TextItemView;
	}

	public int compareTo(TextItem another) {
		// Compares the string forms while ignoring case, so "apple" sorts before "Banana".
		return text.toString().compareToIgnoreCase(another.text.toString());
	}

}
