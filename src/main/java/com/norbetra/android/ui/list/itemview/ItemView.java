package com.norbetra.android.ui.list.itemview;

import com.norbetra.android.ui.list.item.Item;

/**
 * A row view made by an Item; prepareItemView runs once after inflating, setObject on every bind.
 */
public interface ItemView {

	void setObject(boolean dark, Item item);

	void prepareItemView();

}
