/*
 * Key/label pair for spinner adapters whose identity is the key alone, while its display text and
 * sort order come from the label.
 */
package com.norbetra.android.elixir.gui;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SpinnerItem implements Comparable<SpinnerItem>{

	protected String key;
	protected String value;
	protected Integer backgroundRes;
	
	public SpinnerItem(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public SpinnerItem(int key, String value) {
		this(Integer.toString(key), value);
	}

	public String getKey() {
		return key;
	}

	/**
	 * Integer.parseInt throws NumberFormatException when the key is not a decimal integer, which
	 * the String constructor allows.
	 */
	public int getKeyInt() {
		return Integer.parseInt(key);
	}
	
	public String getValue() {
		return value;
	}
	
	public SpinnerItem setBackground(Integer backgroundRes) {
		this.backgroundRes = backgroundRes;
		return this;
	}

	public Integer getBackground() {
		return backgroundRes;
	}
	
	@Override
	public String toString() {
		return value;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SpinnerItem))
			return false;
		SpinnerItem item = (SpinnerItem) obj;
		return key.equals(item.key);
	}
	
	@Override
	public int hashCode() {
		return key.hashCode();
	}
	
	public static int getPositionById(Spinner spinner, String id) {
		ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
		// The probe item has an empty label; ArrayAdapter.getPosition finds a match through
		// equals, so only the key has to match, and -1 comes back when none does.
		return adapter.getPosition(new SpinnerItem(id, ""));
	}

	public static int getPositionById(Spinner spinner, int id) {
		return getPositionById(spinner, Integer.toString(id));
	}

	@Override
	public int compareTo(SpinnerItem item) {
		// Sorts by label, ignoring case, so sort order and equals can disagree about which items
		// are the same.
		return value.compareToIgnoreCase(item.value);
	}	
	
}
