/*
 * Identifies a widget by its type and a numeric id, and converts to and from both a Parcel and the
 * app's Stringizable form. Both forms write the type's constant name and then the id, and both
 * readers restore the type with valueOf. A stored name that no longer matches a constant therefore
 * throws IllegalArgumentException. Equality and hashing use both fields, so the class works as a
 * map key.
 */
package com.norbetra.android.elixir.widgets.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

public class WidgetId implements Parcelable, Stringizable {

	protected WidgetType type;
	protected int id;

	public WidgetId(WidgetType type, int id) {
		this.type = type;
		this.id = id;
	}

	protected WidgetId(Parcel in) {
		this.type = WidgetType.valueOf(in.readString());
		this.id = in.readInt();
	}

	public WidgetId(StringizableReader reader) {
		this.type = WidgetType.valueOf(reader.readString());
		this.id = reader.readInt();
	}

	public WidgetType getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	@Override
	public int hashCode() {
		// Equal ids always give the same sum, which keeps hashCode consistent with equals.
		return type.hashCode() + id;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof WidgetId))
			return false;

		WidgetId widgetId = (WidgetId) obj;
		return type == widgetId.type && id == widgetId.id;
	}

	@Override
	public String toString() {
		// WidgetData builds its preferences file name from this string, so changing the format
		// moves where refresh state is stored.
		return type + ":" + id;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the Parcel constructor, and the order in writeToWriter
		// must match the StringizableReader constructor.
		dest.writeString(this.type.name());
		dest.writeInt(this.id);
	}

	public static final Parcelable.Creator<WidgetId> CREATOR = new Parcelable.Creator<WidgetId>() {
		public WidgetId createFromParcel(Parcel source) {
			return new WidgetId(source);
		}

		public WidgetId[] newArray(int size) {
			return new WidgetId[size];
		}
	};

	public void writeToWriter(StringizableWriter writer) {
		writer.writeString(this.type.name());
		writer.writeInt(this.id);
	}

	public static final Stringizable.Creator<WidgetId> SCREATOR = new Stringizable.Creator<WidgetId>() {

		@Override
		public WidgetId createFromReader(StringizableReader reader) {
			return new WidgetId(reader);
		}

		@Override
		public WidgetId[] newArray(int size) {
			return new WidgetId[size];
		}
	};

}
