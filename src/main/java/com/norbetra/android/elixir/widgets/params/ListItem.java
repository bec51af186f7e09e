package com.norbetra.android.elixir.widgets.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a list: the stored value and the label shown for it. Items are equal when their
 * values are.
 */
public class ListItem implements Parcelable {

	public String value;

	public String label;

	public ListItem(String value, String label) {
		this.value = value;
		this.label = label;
	}

	protected ListItem(Parcel parcel) {
		value = parcel.readString();
		label = parcel.readString();
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ListItem))
			return false;
		String otherValue = ((ListItem) o).value;
		return value == null ? otherValue == null : value.equals(otherValue);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(value);
		parcel.writeString(label);
	}

	public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator<ListItem>() {

		@Override
		public ListItem createFromParcel(Parcel parcel) {
			return new ListItem(parcel);
		}

		@Override
		public ListItem[] newArray(int size) {
			return new ListItem[size];
		}
	};

}
