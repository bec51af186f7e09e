/*
 * Stores a picked contact as a flag and a string: the lookup key when the URI holds one, otherwise
 * its last path segment. The same two fields are written to a parcel, to the stringizable form
 * behind a version number, and to named serializable values, and each reader expects the order or
 * keys its writer uses.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

import java.util.List;

/**
 * A picked contact: its lookup key, or its row id when the picked URI has no lookup key.
 */
public class ContactValue implements Parcelable, Stringizable, SerializableObject {

	/**
	 * Written first by writeToWriter; the reader constructor reads this number and discards it.
	 */
	private static int VERSION = 1;
	public static String SERIALIZABLE_TYPE = "contactValue";

	/**
	 * True when value is a lookup key, false when it is the last path segment of the URI.
	 */
	private boolean lookup;

	private String value;

	public ContactValue() {
	}

	/**
	 * Takes a contact URI as the picker returns it: .../contacts/lookup/KEY/ID or .../contacts/ID.
	 */
	public ContactValue(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// Segments [contacts, lookup, KEY, 42] give index 1, so lookup is true and value is KEY;
		// segments [contacts, 42] give -1, so value is 42; a path ending in "lookup" falls back to
		// the last segment.
		int index = segments.indexOf("lookup");
		lookup = (index != -1 && index + 1 < segments.size());
		value = lookup ? segments.get(index + 1) : uri.getLastPathSegment();
	}

	protected ContactValue(Parcel parcel) {
		// Order must match writeToParcel: the flag as 1 or 0, then the string.
		lookup = (parcel.readInt() == 1);
		value = parcel.readString();
	}

	protected ContactValue(StringizableReader reader) {
		// The version is read and ignored, so every stored version is parsed the same way.
		reader.readInt();
		lookup = (reader.readInt() == 1);
		value = reader.readString();
	}

	public boolean isLookup() {
		return lookup;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Null when the object came from the no-argument constructor and was never filled.
		return value;
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(lookup ? 1 : 0);
		parcel.writeString(value);
	}

	public static final Parcelable.Creator<ContactValue> CREATOR = new Parcelable.Creator<ContactValue>() {

		@Override
		public ContactValue createFromParcel(Parcel parcel) {
			return new ContactValue(parcel);
		}

		@Override
		public ContactValue[] newArray(int size) {
			return new ContactValue[size];
		}
	};

	// Stringizable

	@Override
	public void writeToWriter(StringizableWriter writer) {
		writer.writeInt(VERSION);
		writer.writeInt(lookup ? 1 : 0);
		writer.writeString(value);
	}

	public static final Stringizable.Creator<ContactValue> SCREATOR = new Stringizable.Creator<ContactValue>() {

		@Override
		public ContactValue createFromReader(StringizableReader reader) {
			return new ContactValue(reader);
		}

		@Override
		public ContactValue[] newArray(int size) {
			return new ContactValue[size];
		}
	};

	// SerializableObject

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@Override
	public int getSerializeVersion() {
		// This literal is separate from VERSION, which is used only by the stringizable form.
		return 1;
	}

	@Override
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		values.set("lookup", lookup);
		values.set("value", value);
		return values;
	}

	@Override
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		// Reads the same two keys that getSerializeValues writes; the version argument does not
		// change how they are read.
		lookup = values.getBoolean("lookup");
		value = values.getString("value");
	}

}
