/*
 * Holds an email account setting as an EmailAccountValue and moves it to and from an editing
 * activity through intents and across parcels. getActivityIntent opens EmailAccountActivity with
 * the title and the current value, and the activity's result comes back through
 * setValueFromIntent, which replaces the stored value.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class EmailAccountParameter extends Parameter<EmailAccountValue> {

	protected EmailAccountValue value;

	protected EmailAccountParameter(Parcel parcel) {
		super(parcel);
		// Read after the superclass fields, in the same order writeToParcel writes them.
		value = parcel.readParcelable(EmailAccountValue.class.getClassLoader());
	}

	public EmailAccountParameter(String key, int textRes, int type) {
		super(key, textRes, type, null);
	}

	@Override
	public EmailAccountValue getValue(Context context) {
		return value;
	}

	@Override
	public EmailAccountParameter setValue(Context context, EmailAccountValue value) {
		this.value = value;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		Intent intent = new Intent(context, EmailAccountActivity.class);
		intent.putExtra(EmailAccountActivity.EXTRA_TITLE, context.getText(textRes));
		// A new parameter has no value, so the extra is only added once a value has been set.
		if (value != null)
			intent.putExtra(StringActivity.EXTRA_VALUE, value);
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		// A result without this extra yields null, which clears the stored value.
		setValue(context, intent.getParcelableExtra(EmailAccountActivity.EXTRA_RESULT));
		return null;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeParcelable(value, 0);
	}

	public static final Parcelable.Creator<EmailAccountParameter> CREATOR = new Parcelable.Creator<EmailAccountParameter>() {

		@Override
		public EmailAccountParameter createFromParcel(Parcel parcel) {
			return new EmailAccountParameter(parcel);
		}

		@Override
		public EmailAccountParameter[] newArray(int size) {
			return new EmailAccountParameter[size];
		}
	};
}
