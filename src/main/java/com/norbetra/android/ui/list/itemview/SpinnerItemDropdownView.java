/*
 * A CheckedTextView used as a dropdown row that displays a SpinnerItem's text. Its constructors
 * chain down to the three-argument form with a null attribute set and a zero default style, and it
 * has no child views to look up before setObject runs.
 */
package com.norbetra.android.ui.list.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.SpinnerItem;

public class SpinnerItemDropdownView extends CheckedTextView implements ItemView {

	public SpinnerItemDropdownView(Context context) {
		this(context, null);
	}

	public SpinnerItemDropdownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpinnerItemDropdownView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * There is nothing to look up here because the view itself is the text view that setObject
	 * fills.
	 */
	@Override
	public void prepareItemView() {
	}

	@Override
	public void setObject(boolean dark, Item item) {
		// Throws ClassCastException for any item that is not a SpinnerItem; the dark flag
		// is not used.
		SpinnerItem spinnerItem = (SpinnerItem) item;
		setText(spinnerItem.text);
	}

}
