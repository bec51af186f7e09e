/*
 * Base for walking raw parcel bytes without an android.os.Parcel. It reads little-endian ints and
 * UTF-16 strings through a shared ParcelData cursor and can log each field with its offset and
 * name.
 */
package com.norbetra.android.elixir.stringizable;

import com.norbetra.android.util.Utils;

public class ParcelTest {

	public static int NULL = -1;

	protected ParcelData data;
	protected boolean log;

	protected ParcelTest(ParcelData data, boolean log) {
		this.data = data;
		this.log = log;
	}

	protected void log(String message) {
		if (log)
			Utils.logI(message);
	}

	// Reads a little-endian int
	protected static int toInt(byte[] buffer, int offset) {
		int value = 0;
		// Bytes are taken from the highest address down, so the bytes 01 00 00 00 give 1.
		for (int i = 3; i >= 0; i--) {
			value <<= 8;
			value |= buffer[i + offset] & 0xff;
		}
		return value;
	}

	public int readInt(String name) {
		int value = toInt(data.data, data.offset);
		log("INT: " + (value == NULL ? "null" : value) + " at " + data.offset + " [" + name + "]");
		data.inc(4);
		return value;
	}

	public String readString(String name) {
		String string = null;
		int length = readInt("String.length");
		if (length != NULL) {
			StringBuilder sb = new StringBuilder(length);
			for (int i = 0; i < length; i++)
				sb.append((char) ((data.get(i * 2 + 1) << 8) + data.get(i * 2)));
			string = sb.toString();
		}
		log("STRING: " + string + " at " + data.offset + " [" + name + "]");
		// The cursor moves past the chars and then 4 or 2 more bytes. Length 3 takes 6+2 and
		// length 2 takes 4+4, so 8 bytes either way, a multiple of 4.
		if (length != NULL) {
			data.inc(length * 2);
			data.inc(length % 2 == 0 ? 4 : 2);
		}
		return string;
	}

}
