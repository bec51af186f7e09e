/*
 * Adapts SpinnerItem objects to a spinner, using one layout for the closed view and another for
 * drop-down rows, and fills both through a shared ViewHolder. Rows are recycled: a new view gets a
 * holder stored in its tag, and a reused view takes that holder back. Callers can look up an
 * item's position by its string key, for example to preselect it.
 */
package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbetra.android.elixir.util.Utils;
import com.norbetra.android.elixir.widget.R;

import java.util.List;

public class SpinnerItemAdapter extends ArrayAdapter<SpinnerItem> {

	/**
	 * Layout for the item shown in the closed spinner; it is also passed to the base adapter.
	 */
	protected int itemLayoutRes;

	/**
	 * Layout for each row of the open drop-down; like the item layout, it needs a TextView with id
	 * text for ViewHolder.
	 */
	protected int dropdownItemLayoutRes;

	public SpinnerItemAdapter(Context context, int itemLayoutRes, int dropdownItemLayoutRes, List<SpinnerItem> items) {
		super(context, itemLayoutRes, items);
		this.itemLayoutRes = itemLayoutRes;
		this.dropdownItemLayoutRes = dropdownItemLayoutRes;
		setDropDownViewResource(dropdownItemLayoutRes);
	}

	public SpinnerItemAdapter(Context context, List<SpinnerItem> items) {
		// Defaults to the app's own spinner item and drop-down layouts.
		this(context, R.layout.item_spinner, R.layout.item_spinner_dropdown, items);
	}

	public SpinnerItemAdapter(Context context, int itemLayoutRes, int dropdownItemLayoutRes, SpinnerItem... items) {
		super(context, itemLayoutRes, items);
		this.itemLayoutRes = itemLayoutRes;
		this.dropdownItemLayoutRes = dropdownItemLayoutRes;
		setDropDownViewResource(dropdownItemLayoutRes);
	}

	public SpinnerItemAdapter(Context context, SpinnerItem... items) {
		this(context, R.layout.item_spinner, R.layout.item_spinner_dropdown, items);
	}

	/**
	 * Matches an int by its decimal text, so 5 finds the item whose key is "5".
	 */
	public int getPositionByKey(int value) {
		return getPositionByKey(Integer.toString(value));
	}

	/**
	 * Linear scan by exact key: on duplicates the first match wins, and -1 means not found. Keys
	 * must be non-null, because equals is called on them.
	 */
	public int getPositionByKey(String key) {
		for (int i = 0; i < getCount(); i++) {
			SpinnerItem item = getItem(i);
			if (item.key.equals(key)) return i;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A reused view must have come from this adapter, because its tag is cast to ViewHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(itemLayoutRes, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpinnerItem item = getItem(position);
		holder.fill(position, item);
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates against the parent without attaching to it, so the parent's layout params
			// apply to the row.
			convertView = LayoutInflater.from(getContext()).inflate(dropdownItemLayoutRes, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpinnerItem item = getItem(position);
		holder.fill(position, item);
		return convertView;
	}

	/**
	 * Caches the row view and its text child so that reused rows skip findViewById.
	 */
	public static class ViewHolder {

		protected View view;

		protected TextView text;

		public ViewHolder(View view) {
			super();
			this.view = view;
			this.text = (TextView) view.findViewById(R.id.text);
		}

		public void fill(int position, SpinnerItem item) {
			// The text falls back to a single space through coalesceNotEmpty.
			text.setText(Utils.coalesceNotEmpty(item.value, " "));
			// Rows are reused, so both branches set the background: the item's own resource when
			// it has one, and none otherwise, so that no earlier row's background carries over.
			if (item.getBackground() != null) {
				view.setBackgroundColor(android.R.color.transparent);
				view.setBackgroundResource(item.getBackground());
			} else {
				view.setBackgroundDrawable(null);
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		}

	}

}
