/*
 * Holds a single choice from a fixed set of ListItem options, which are sent to ListActivity for
 * picking; the chosen item's value string is kept. Constructors take the options as varargs or as
 * a collection, and read the initial value from ParameterValues under the parameter's key, either
 * directly or through SlotData.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.data.SlotData;

import java.util.ArrayList;
import java.util.Collection;

public class ListParameter extends Parameter<String> {

	protected ArrayList<ListItem> options;

	protected String value;

	protected ListParameter(Parcel parcel) {
		super(parcel);
		options = new ArrayList<ListItem>();
		// Options are read before the value to match writeToParcel, and readList needs ListItem's
		// class loader to rebuild the items.
		parcel.readList(options, ListItem.class.getClassLoader());
		value = parcel.readString();
	}

	public ListParameter(String key, int textRes, int type, ParameterValues parameterValues, ListItem... options) {
		super(key, textRes, type, null);
		this.options = new ArrayList<ListItem>();
		// Null entries in the varargs are skipped, whereas the collection constructor copies every
		// entry as given.
		for (ListItem option : options) {
			if (option != null)
				this.options.add(option);
		}
		// Without saved values the value stays null, and a missing key also gives null.
		if (parameterValues != null)
			value = parameterValues.getStringParameter(key, null);
	}

	public ListParameter(String key, int textRes, int type, SlotData slotData, Collection<ListItem> options) {
		// SlotData may be null, in which case no initial value is loaded.
		this(key, textRes, type, slotData != null ? slotData.getParameterValues() : null, options);
	}

	public ListParameter(String key, int textRes, int type, ParameterValues parameterValues, Collection<ListItem> options) {
		super(key, textRes, type, null);
		this.options = new ArrayList<ListItem>();
		for (ListItem option : options)
			this.options.add(option);
		if (parameterValues != null)
			value = parameterValues.getStringParameter(key, null);
	}

	public ListParameter(String key, int textRes, int type, SlotData slotData, ListItem... options) {
		this(key, textRes, type, slotData != null ? slotData.getParameterValues() : null, options);
	}

	/**
	 * Appends after construction; the new option appears the next time the picker opens and is
	 * parcelled along with the rest.
	 */
	public void addOption(ListItem listItem) {
		options.add(listItem);
	}

	@Override
	public String getValue(Context context) {
		return value;
	}

	@Override
	public ListParameter setValue(Context context, String value) {
		this.value = value;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		Intent intent = new Intent(context, ListActivity.class);
		intent.putExtra(ListActivity.EXTRA_TITLE, context.getText(textRes));
		intent.putParcelableArrayListExtra(ListActivity.EXTRA_OPTIONS, options);
		// The current value is passed so ListActivity can check its row, and a null value is left
		// out.
		if (value != null)
			intent.putExtra(ListActivity.EXTRA_VALUE, value);
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		ListItem listItem = intent.getParcelableExtra(ListActivity.EXTRA_RESULT);
		// A result with no item clears the value to null.
		setValue(context, listItem != null ? listItem.value : null);
		return null;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeList(options);
		parcel.writeString(value);
	}

	public static final Parcelable.Creator<ListParameter> CREATOR = new Parcelable.Creator<ListParameter>() {

		@Override
		public ListParameter createFromParcel(Parcel parcel) {
			return new ListParameter(parcel);
		}

		@Override
		public ListParameter[] newArray(int size) {
			return new ListParameter[size];
		}
	};

}
