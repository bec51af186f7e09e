/*
 * Adapts a list of Item objects for list views and spinners, with each item building and binding
 * its own row. getView and getDropDownView reuse a recycled view only if the item accepts it;
 * otherwise they ask the item for a new view. Items that implement HasDropdownView get a separate
 * view in a spinner's dropdown. The dark flag is shared by every row and is passed on each bind.
 */
package com.norbetra.android.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.itemview.ItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter whose rows are made by the items themselves; a recycled view is reused only when the
 * item accepts it. Dark (the default) selects the items' dark layouts.
 */
public class ItemAdapter<T extends Item> extends ArrayAdapter<T> {

	/**
	 * Passed to Item.newView and to every setObject call, so changing it affects only rows bound
	 * afterwards.
	 */
	protected boolean dark = true;

	public ItemAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public ItemAdapter(Context context, List<T> items) {
		// The resource id 0 is never inflated, because both view methods are overridden.
		super(context, 0, items);
	}

	public ItemAdapter(Context context, T[] items) {
		// Arrays.asList is fixed-size, so the copy keeps ArrayAdapter's add and remove from
		// throwing UnsupportedOperationException.
		this(context, new ArrayList<T>(Arrays.asList(items)));
	}

	public ItemAdapter<T> setDark(boolean dark) {
		this.dark = dark;
		return this;
	}

	@Override
	public T getItem(int position) {
		return super.getItem(position);
	}

	public int getItemPosition(T item) {
		return getPosition(item);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		// A recycled view that is not an ItemView is passed on as null, so the item alone decides
		// whether to reuse it.
		ItemView view = convertView instanceof ItemView ? (ItemView) convertView : null;
		if (!item.acceptView(view)) {
			view = item.newView(getContext(), parent, dark);
			// Runs only for new views. A reused view was already prepared and just gets setObject
			// below.
			view.prepareItemView();
		}
		view.setObject(dark, item);
		return (View) view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		if (!(item instanceof HasDropdownView))
			return getView(position, convertView, parent);
		HasDropdownView dropdownItem = (HasDropdownView) item;
		ItemView view = convertView instanceof ItemView ? (ItemView) convertView : null;
		if (!dropdownItem.acceptDropdownView(view)) {
			view = dropdownItem.newDropdownView(getContext(), parent);
			view.prepareItemView();
		}
		view.setObject(dark, item);
		return (View) view;
	}

}
