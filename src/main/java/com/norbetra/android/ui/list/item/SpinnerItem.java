/*
 * A text entry identified by a string key, with one layout for the closed spinner and another for
 * its dropdown rows. Equality, hashing and toString use only the key. This lets getPositionById
 * find an entry by building a probe item with the same key and an empty value.
 */
package com.norbetra.android.ui.list.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.list.HasDropdownView;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.itemview.ItemView;
import com.norbetra.android.ui.list.itemview.SpinnerItemDropdownView;
import com.norbetra.android.ui.list.itemview.SpinnerItemView;

public class SpinnerItem extends TextItem implements HasDropdownView {

	public String key;
	protected Integer backgroundRes;

	public SpinnerItem() {
	}

	public SpinnerItem(String key, String value) {
		super(value);
		this.key = key;
	}

	public SpinnerItem(int key, String value) {
		// Integer keys are stored as their decimal string, so SpinnerItem(5, v) equals
		// SpinnerItem("5", v).
		this(Integer.toString(key), value);
	}

	public String getKey() {
		return key;
	}

	public int getKeyInt() {
		// Parses the stored key; a key that is not a decimal integer makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(key);
	}

	public SpinnerItem setBackground(Integer backgroundRes) {
		this.backgroundRes = backgroundRes;
		return this;
	}

	public Integer getBackground() {
		return backgroundRes;
	}

	public ItemView newView(Context context, ViewGroup parent, boolean dark) {
		return createCellFromXml(context, R.layout.ui_item_spinner, parent);
	}

	public boolean acceptView(ItemView view) {
		// Compares exact classes, so a subclass of SpinnerItemView is not reused, unlike the
		// instanceof test in TextItem.
		return view != null && view.getClass().equals(SpinnerItemView.class);
	}

	@Override
	public String toString() {
		return key;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || ! (obj instanceof SpinnerItem))
			return false;
		SpinnerItem other = (SpinnerItem)obj;
		return key.equals(other.key);
	}
	
	@Override
	public int hashCode() {
		return key.hashCode();
	}

	public ItemView newDropdownView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.ui_item_spinner_dropdown, parent);
	}

	public boolean acceptDropdownView(ItemView view) {
		return view != null && view.getClass().equals(SpinnerItemDropdownView.class);
	}

	public static int getPositionById(Spinner spinner, String id) {
		ItemAdapter adapter = (ItemAdapter)spinner.getAdapter();
		// Casts the spinner's adapter, so that adapter must be an ItemAdapter.
		return adapter.getItemPosition(new SpinnerItem(id, ""));
	}

	public static int getPositionById(Spinner spinner, int id) {
		return getPositionById(spinner, Integer.toString(id));
	}

}
