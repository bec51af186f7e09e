/*
 * Parses a line produced by StringizableWriter. The constructor splits it on commas into tokens.
 * Each read checks the next token's first letter against the expected type, URL-decodes the rest
 * and moves one shared position forward. Maps and lists are a count token followed by that many
 * values read through readValue, nested Stringizables are parsed from their own decoded line, and
 * parcels are rebuilt from their Base64 bytes. Reads must follow the writer's order exactly, since
 * the position never moves back.
 */
package com.norbetra.android.elixir.stringizable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads what StringizableWriter wrote, token by token in the same order. A token of another type
 * than asked for throws BadStringizableException.
 */
public class StringizableReader {

	private final String[] tokens;
	private int position = 0;

	public StringizableReader(String line) {
		// An empty line gives no tokens, not one empty token; limit -1 keeps trailing empty
		// tokens, so a damaged line fails in peekType instead of being shortened.
		tokens = line.length() == 0 ? new String[0] : line.split(",", -1);
	}

	/**
	 * Reads the class name and hands the rest to that class's SCREATOR. Null for a null name.
	 */
	public static Stringizable readStringizable(String line, ClassLoader loader) {
		StringizableReader reader = new StringizableReader(line);
		// The first token is the class name written by StringizableWriter.toString; the rest are
		// left for the creator.
		String className = reader.readString();
		if (className == null)
			return null;
		try {
			// The class is initialized through the given loader, so its static SCREATOR is set
			// before it is read.
			Class<?> c = Class.forName(className, true, loader);
			Stringizable.Creator<?> creator = (Stringizable.Creator<?>) c.getField("SCREATOR").get(null);
			return (Stringizable) creator.createFromReader(reader);
		} catch (ClassNotFoundException e) {
			throw new BadStringizableException(e);
		} catch (NoSuchFieldException e) {
			throw new BadStringizableException(e);
		} catch (IllegalAccessException e) {
			throw new BadStringizableException(e);
		}
	}

	/**
	 * Looks at the next type letter without consuming it; running past the end or hitting an empty
	 * token throws.
	 */
	protected char peekType() {
		if (position >= tokens.length)
			throw new BadStringizableException("No more values");
		String token = tokens[position];
		if (token.length() == 0)
			throw new BadStringizableException("Empty value at " + position);
		return token.charAt(0);
	}

	protected String nextValue(char type) {
		char found = peekType();
		if (found != type)
			throw new BadStringizableException("Expected " + type + " but found " + found + " at " + position);
		// Drops the type letter, then decodes: the token "Sa+b" gives "a b".
		String value = tokens[position++].substring(1);
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new BadStringizableException(e);
		}
	}

	/**
	 * True when the next value is an int; nothing is read.
	 */
	public boolean isInt() {
		// Unlike peekType this never throws, so it can test the next token even at the end of the
		// line.
		return position < tokens.length && tokens[position].length() > 0 && tokens[position].charAt(0) == StringizableWriter.INT;
	}

	public int readInt() {
		return Integer.parseInt(nextValue(StringizableWriter.INT));
	}

	public String readString() {
		// A null token carries no value and is consumed here, because nextValue would reject its
		// type.
		if (peekType() == StringizableWriter.NULL) {
			position++;
			return null;
		}
		return nextValue(StringizableWriter.STRING);
	}

	public HashMap readHashMap(ClassLoader loader) {
		if (peekType() == StringizableWriter.NULL) {
			position++;
			return null;
		}
		// The count is followed by alternating keys and values: "M2,Sa,I1,Sb,I2" gives {a=1, b=2}.
		int size = Integer.parseInt(nextValue(StringizableWriter.MAP));
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		for (int i = 0; i < size; i++) {
			Object key = readValue(loader);
			map.put(key, readValue(loader));
		}
		return map;
	}

	public void readList(List outVal, ClassLoader loader) {
		// A null list leaves outVal unchanged, so null and empty read the same.
		if (peekType() == StringizableWriter.NULL) {
			position++;
			return;
		}
		int size = Integer.parseInt(nextValue(StringizableWriter.LIST));
		for (int i = 0; i < size; i++)
			outVal.add(readValue(loader));
	}

	/**
	 * Parcels written on another API level go through ParcelableHandler.
	 */
	public <T extends Parcelable> T readParcelable(ClassLoader loader) {
		if (peekType() == StringizableWriter.NULL) {
			position++;
			return null;
		}
		String value = nextValue(StringizableWriter.PARCELABLE);
		// The value is the writer's API level, a colon, then Base64; "23:<base64>" gives version
		// 23 and the bytes after the colon.
		int i = value.indexOf(':');
		int version = Integer.parseInt(value.substring(0, i));
		byte[] data = Base64.decode(value.substring(i + 1), Base64.NO_WRAP);
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(data, 0, data.length);
			// unmarshall leaves the position at the end, so it is rewound before reading.
			parcel.setDataPosition(0);
			return ParcelableHandler.<T> readParcelable(version, data, parcel, loader);
		} catch (BadStringizableException e) {
			throw e;
		} catch (Throwable t) {
			throw new BadStringizableException(new Exception(t));
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Each branch consumes exactly one value, which for maps and lists spans many tokens.
	 */
	public Object readValue(ClassLoader loader) {
		switch (peekType()) {
		case StringizableWriter.NULL:
			position++;
			return null;
		case StringizableWriter.STRING:
			return readString();
		case StringizableWriter.INT:
			return readInt();
		case StringizableWriter.LONG:
			return Long.valueOf(nextValue(StringizableWriter.LONG));
		case StringizableWriter.BOOLEAN:
			return Boolean.valueOf(nextValue(StringizableWriter.BOOLEAN));
		case StringizableWriter.FLOAT:
			return Float.valueOf(nextValue(StringizableWriter.FLOAT));
		case StringizableWriter.DOUBLE:
			return Double.valueOf(nextValue(StringizableWriter.DOUBLE));
		case StringizableWriter.MAP:
			return readHashMap(loader);
		case StringizableWriter.LIST:
			List<Object> list = new ArrayList<Object>();
			readList(list, loader);
			return list;
		case StringizableWriter.STRINGIZABLE:
			// The decoded token is itself a full line, class name first, parsed by a new reader;
			// this reader moves past just that one token.
			return readStringizable(nextValue(StringizableWriter.STRINGIZABLE), loader);
		case StringizableWriter.PARCELABLE:
			return readParcelable(loader);
		default:
			// peekType has not advanced, so the error reports the same unknown letter.
			throw new BadStringizableException("Unknown value type " + peekType() + " at " + position);
		}
	}

}
