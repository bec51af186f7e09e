package com.norbetra.android.elixir.stringizable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.norbetra.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Writes values as a comma separated line of tokens: a type letter followed by the URL-encoded
 * value, so the line has no comma, line break or space of its own. A Stringizable value is nested
 * as one token holding its own line (class name first); a Parcelable value as the API level it was
 * written on and its marshalled parcel in Base64.
 */
public class StringizableWriter {

	static final char NULL = 'N';
	static final char INT = 'I';
	static final char LONG = 'L';
	static final char BOOLEAN = 'B';
	static final char FLOAT = 'F';
	static final char DOUBLE = 'D';
	static final char STRING = 'S';
	static final char MAP = 'M';
	static final char LIST = 'A';
	static final char STRINGIZABLE = 'Z';
	static final char PARCELABLE = 'P';

	private final StringBuilder sb = new StringBuilder();

	/**
	 * The line StringizableReader.readStringizable reads back.
	 */
	public static String toString(Stringizable stringizable) {
		StringizableWriter writer = new StringizableWriter();
		writer.writeString(stringizable.getClass().getName());
		stringizable.writeToWriter(writer);
		return writer.toString();
	}

	protected void writeToken(char type, String value) {
		if (sb.length() > 0)
			sb.append(',');
		sb.append(type);
		if (value != null) {
			try {
				sb.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new BadStringizableException(e);
			}
		}
	}

	public void writeInt(int value) {
		writeToken(INT, Integer.toString(value));
	}

	public void writeString(String value) {
		if (value == null)
			writeToken(NULL, null);
		else
			writeToken(STRING, value);
	}

	public void writeMap(Map map) {
		if (map == null) {
			writeToken(NULL, null);
			return;
		}
		writeToken(MAP, Integer.toString(map.size()));
		for (Object entry : map.entrySet()) {
			writeValue(((Map.Entry) entry).getKey());
			writeValue(((Map.Entry) entry).getValue());
		}
	}

	public void writeList(List list) {
		if (list == null) {
			writeToken(NULL, null);
			return;
		}
		writeToken(LIST, Integer.toString(list.size()));
		for (Object value : list)
			writeValue(value);
	}

	public void writeParcelable(Parcelable parcelable) {
		if (parcelable == null) {
			writeToken(NULL, null);
			return;
		}
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeParcelable(parcelable, 0);
			writeToken(PARCELABLE, Utils.getApi() + ":" + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * A Stringizable is written as such even when it is also Parcelable.
	 */
	public void writeValue(Object value) {
		if (value == null)
			writeToken(NULL, null);
		else if (value instanceof String)
			writeToken(STRING, (String) value);
		else if (value instanceof Integer)
			writeToken(INT, value.toString());
		else if (value instanceof Long)
			writeToken(LONG, value.toString());
		else if (value instanceof Boolean)
			writeToken(BOOLEAN, value.toString());
		else if (value instanceof Float)
			writeToken(FLOAT, value.toString());
		else if (value instanceof Double)
			writeToken(DOUBLE, value.toString());
		else if (value instanceof Map)
			writeMap((Map) value);
		else if (value instanceof List)
			writeList((List) value);
		else if (value instanceof Stringizable)
			writeToken(STRINGIZABLE, toString((Stringizable) value));
		else if (value instanceof Parcelable)
			writeParcelable((Parcelable) value);
		else
			throw new BadStringizableException("Value can't be written: " + value.getClass().getName());
	}

	@Override
	public String toString() {
		return sb.toString();
	}

}
