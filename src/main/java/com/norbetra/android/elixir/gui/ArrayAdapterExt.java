package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * ArrayAdapter that can sort without notifying (for a background thread) and show only the items
 * a FilterExt accepts. The filter runs again on every notifyDataSetChanged with the last filter
 * string, so a change of the filter's own state shows on the next redraw.
 */
public class ArrayAdapterExt<T> extends ArrayAdapter<T> {

	protected FilterExt<T> filter;
	protected String filterString;
	protected List<T> filtered;

	public ArrayAdapterExt(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	public void sort(Comparator<? super T> comparator, boolean notifyChanged) {
		setNotifyOnChange(notifyChanged);
		super.sort(comparator);
		setNotifyOnChange(true);
	}

	public void setFilter(FilterExt<T> filter) {
		this.filter = filter;
	}

	public void doFilter(String filterString) {
		this.filterString = filterString;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		if (filter != null && filterString != null) {
			List<T> result = new ArrayList<T>();
			for (int i = 0; i < super.getCount(); i++) {
				T item = super.getItem(i);
				if (filter.isEnabled(filterString, item)) result.add(item);
			}
			filtered = result;
		} else filtered = null;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filtered != null ? filtered.size() : super.getCount();
	}

	@Override
	public T getItem(int position) {
		return filtered != null ? filtered.get(position) : super.getItem(position);
	}

	public static abstract class FilterExt<T> {

		protected ArrayAdapterExt<T> adapter;

		public FilterExt(ArrayAdapterExt<T> adapter) {
			this.adapter = adapter;
		}

		protected abstract boolean isEnabled(String filter, T item);

	}

}
