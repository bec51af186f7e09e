/*
 * Lets the user pick any number of the device's Google accounts and stores the chosen account
 * names as a list of strings. getActivityIntent builds a multi-select ListActivity request from
 * AccountManager, and setValueFromIntent turns the returned items back into names.
 */
package com.norbetra.android.elixir.widgets.params;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GoogleAccountsParameter extends Parameter<List<String>> {

	protected List<String> value;

	protected GoogleAccountsParameter(Parcel parcel) {
		super(parcel);
		// readStringList fills an existing list, so one is created before reading.
		value = new LinkedList<String>();
		parcel.readStringList(value);
	}

	public GoogleAccountsParameter(String key, int textRes, int type) {
		super(key, textRes, type, null);
		// Starts empty rather than null, so getValue returns a list even before any selection is
		// made.
		value = new LinkedList<String>();
	}

	@Override
	public List<String> getValue(Context context) {
		return value;
	}

	@Override
	public GoogleAccountsParameter setValue(Context context, List<String> value) {
		this.value = value;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		ArrayList<ListItem> options = new ArrayList<ListItem>();
		AccountManager accountManager = AccountManager.get(context);
		// Accounts are queried each time the picker opens, and each account's name serves as both
		// the stored value and the shown label.
		Account accounts[] = accountManager.getAccountsByType("com.google");
		for (Account account : accounts)
			options.add(new ListItem(account.name, account.name));
		Intent intent = new Intent(context, ListActivity.class);
		intent.putExtra(ListActivity.EXTRA_TITLE, context.getText(textRes));
		intent.putParcelableArrayListExtra(ListActivity.EXTRA_OPTIONS, options);
		// Multi-select mode returns an ArrayList of items instead of a single item. The current
		// value is not passed, so no rows start checked.
		intent.putExtra(ListActivity.EXTRA_MULTIPLE, true);
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		ArrayList<ListItem> items = intent.getParcelableArrayListExtra(ListActivity.EXTRA_RESULT);
		List<String> list = new LinkedList<String>();
		// Items arrive in list order, and the new list replaces the old value.
		for (ListItem item : items)
			list.add(item.value);
		setValue(context, list);
		return null;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeStringList(value);
	}

	public static final Parcelable.Creator<GoogleAccountsParameter> CREATOR = new Parcelable.Creator<GoogleAccountsParameter>() {

		@Override
		public GoogleAccountsParameter createFromParcel(Parcel parcel) {
			return new GoogleAccountsParameter(parcel);
		}

		@Override
		public GoogleAccountsParameter[] newArray(int size) {
			return new GoogleAccountsParameter[size];
		}
	};
}
