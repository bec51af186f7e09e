/*
 * Holds one picked contact as a ContactValue. getActivityIntent asks the personal API for the
 * system picker intent, setValueFromIntent turns the returned URI into the value, and the value
 * travels in a parcel after the superclass fields.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.version.api.ApiHandler;

/**
 * Parameter holding a contact picked with the system contact picker.
 */
public class ContactParameter extends Parameter<ContactValue> {

	/**
	 * Null until a contact is picked or read from a parcel.
	 */
	protected ContactValue value;

	protected ContactParameter(Parcel parcel) {
		super(parcel);
		// Read after the superclass fields because writeToParcel writes it after them; both orders
		// must change together.
		value = parcel.readParcelable(ContactValue.class.getClassLoader());
	}

	public ContactParameter(String key, int textRes, int type) {
		super(key, textRes, type, null);
	}

	@Override
	public ContactValue getValue(Context context) {
		return value;
	}

	@Override
	public ContactParameter setValue(Context context, ContactValue value) {
		this.value = value;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		return ApiHandler.getPersonal(context).getPickContactIntent();
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		// A result without a data URI sets the value to null, clearing any earlier pick.
		Uri uri = intent.getData();
		setValue(context, uri != null ? new ContactValue(uri) : null);
		return null;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeParcelable(value, 0);
	}

	public static final Parcelable.Creator<ContactParameter> CREATOR = new Parcelable.Creator<ContactParameter>() {

		@Override
		public ContactParameter createFromParcel(Parcel parcel) {
			return new ContactParameter(parcel);
		}

		@Override
		public ContactParameter[] newArray(int size) {
			return new ContactParameter[size];
		}
	};
}
