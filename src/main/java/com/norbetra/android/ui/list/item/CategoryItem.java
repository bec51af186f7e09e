/*
 * A disabled list entry that holds header text, is inflated from the category layout and can only
 * reuse a CategoryItemView.
 */
package com.norbetra.android.ui.list.item;

import android.content.Context;
import android.view.ViewGroup;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.list.itemview.CategoryItemView;
import com.norbetra.android.ui.list.itemview.ItemView;

public class CategoryItem extends Item {

	public String text;

	public CategoryItem() {
		enabled = false;
	}

	public CategoryItem(String text) {
		this();
		this.text = text;
	}

	public ItemView newView(Context context, ViewGroup parent, boolean dark) {
		return createCellFromXml(context, R.layout.ui_item_category, parent);
	}

	public boolean acceptView(ItemView view) {
		if (view == null)
			return false;
		return view instanceof CategoryItemView;
	}

	@Override
	public boolean canBeLastItem() {
		return false;
	}
}
