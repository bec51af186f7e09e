/*
 * Holds a slot's chosen type id plus its parameter values, and stores them in three formats:
 * Android Parcel, the Stringizable text writer and the SerializableObject key/value store. The
 * Parcel and Stringizable writers put typeId first and the parameter map second, and their readers
 * take them back in that same order. Only the Stringizable read path then runs fixParameters to
 * drop stale keys.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.types.HideType;
import com.norbetra.android.elixir.widgets.types.RecentApplicationType;
import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

public class SlotData
		implements Parcelable, Stringizable, SerializableObject {

	public static String SERIALIZABLE_TYPE = "slotData";

	protected String typeId;
	protected ParameterValues parameterValues = new ParameterValues();

	protected SlotData(Parcel data) {
		this.typeId = data.readString();
		// Reads must mirror writeToParcel: the string first, then the map, resolved with this
		// class's loader.
		this.parameterValues = new ParameterValues(data.readHashMap(SlotData.class.getClassLoader()));
	}

	protected SlotData(StringizableReader reader) {
		this.typeId = reader.readString();
		this.parameterValues = new ParameterValues(reader.readHashMap(SlotData.class.getClassLoader()));
		// Runs only on text input, so a RecentApplicationType slot restored from a string loses
		// its refreshrate and exclude values before use.
		fixParameters();
	}

	/**
	 * Leaves typeId null; isHidden and isType call methods on it, so it must be set first, for
	 * example by setSerializeValues.
	 */
	public SlotData() {
	}

	public SlotData(Context context, SlotType<?> type) {
		this(context, type, new Parameters());
	}

	public SlotData(Context context, SlotType<?> type, Parameters parameters) {
		this.typeId = type.id;

		parameterValues.setParameters(context, parameters);
	}

	private void fixParameters() {
		// strip the refresh rate and exclude parameters from RecentApplicationType slots
		if (typeId.equals(RecentApplicationType.ID)) {
			parameterValues.removeParameter("refreshrate");
			parameterValues.removeParameter("exclude");
		}
	}

	public SlotType<?> getType() {
		// Looks up the stored id through SlotTypes on each call; no type reference is kept.
		return SlotTypes.getType(typeId);
	}

	public boolean isHidden() {
		// A slot counts as hidden purely by carrying HideType's id.
		return typeId.equals(HideType.ID);
	}

	public boolean isType(SlotType<?> type) {
		return typeId.equals(type.id);
	}

	public ParameterValues getParameterValues() {
		return parameterValues;
	}

	@Override
	public String toString() {
		return typeId;
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(typeId);
		// Only the raw map is written; the ParameterValues wrapper is rebuilt around it on read.
		dest.writeMap(parameterValues.getParameterValues());
	}

	public static final Parcelable.Creator<SlotData> CREATOR = new Parcelable.Creator<SlotData>() {

		@Override
		public SlotData createFromParcel(Parcel in) {
			return new SlotData(in);
		}

		@Override
		public SlotData[] newArray(int size) {
			return new SlotData[size];
		}
	};

	// Stringizable

	public static final Stringizable.Creator<SlotData> SCREATOR = new Stringizable.Creator<SlotData>() {

		@Override
		public SlotData createFromReader(StringizableReader reader) {
			return new SlotData(reader);
		}

		@Override
		public SlotData[] newArray(int size) {
			return new SlotData[size];
		}
	};

	@Override
	public void writeToWriter(StringizableWriter writer) {
		writer.writeString(typeId);
		writer.writeMap(parameterValues.getParameterValues());
	}

	// SerializableObject

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@Override
	public int getSerializeVersion() {
		// Reports version 1; setSerializeValues ignores the version it receives.
		return 1;
	}

	@Override
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues result = new SerializableValues();
		// The keys "type" and "parameters" must match those read back in setSerializeValues.
		result.set("type", typeId);
		result.set("parameters", parameterValues);
		return result;
	}

	@Override
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		typeId = values.getString("type");
		// Replaces the whole ParameterValues object; fixParameters is not applied on this path.
		parameterValues = (ParameterValues) values.getSerializedObject("parameters");
	}

}
