/*
 * Checks whether raw parcel bytes follow the layout that ParcelableHandler decodes with its V14
 * readers, by walking the same fields in the same order over a ParcelData cursor. Each read method
 * returns false on a layout it does not accept. isValid turns any thrown error, such as a read
 * past the end of the array, into false. Subclasses override single readers, as ParcelTest15 does
 * for intents.
 */
package com.norbetra.android.elixir.stringizable;

import com.norbetra.android.util.Utils;

public class ParcelTest14 extends ParcelTest {

	public ParcelTest14(ParcelData data, boolean log) {
		super(data, log);
	}

	public boolean isValid() {
		try {
			return readParcelable();
		} catch (Throwable th) {
			if (log)
				Utils.log(th);
			return false;
		}
	}

	public boolean readParcelable() {
		String className = readString("Parcelable.className");
		// A null class name stands for a null parcelable and counts as valid.
		if (className == null)
			return true;

		if (className.equals("com.norbetra.android.elixir.widgets.params.ShortcutValue"))
			return readShortcutValue();
		if (className.equals("android.content.Intent"))
			return readIntent();
		if (className.equals("android.graphics.Bitmap"))
			return readBitmap();
		// Other classes are only checked to be loadable. None of their content is read, so the
		// cursor stays just after the class name.
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException ex) {
			log("CLASS NOT FOUND: " + className);
			return false;
		}
	}

	public boolean readShortcutValue() {
		// Field order matches readShortcutValueV14: intent, name, bitmap, icon resource.
		if (!readParcelable())
			return false;
		readString("ShortcutValue.name");
		if (!readParcelable())
			return false;
		if (!readParcelable())
			return false;
		return true;
	}

	public boolean readIntent() {
		readString("Intent.action");
		if (!readUri())
			return false;

		readString("Intent.type");
		readInt("Intent.flags");
		readString("Intent.package");
		if (!readComponentName())
			return false;

		// A non-zero int marks that four Rect ints follow.
		boolean hasRect = readInt("Intent.rect") != 0;
		if (hasRect) {
			if (!readRect())
				return false;
		}

		int categoryLength = readInt("Intent.categories");
		for (int i = 0; i < categoryLength; i++)
			readString("Intent.category[" + i + "]");

		if (!readBundle())
			return false;
		return true;
	}

	public boolean readUri() {
		int type = readInt("Uri.type");
		// Type ints 0 to 3 select the layout that follows; any other type reads nothing more and
		// still counts as valid.
		if (type == 0) { // null uri
			// Nothing.
		} else if (type == 1) { // string uri
			readString("uri");
		} else if (type == 2) { // opaque uri
			readString("scheme");
			readUriPart("ssp");
			readUriPart("fragment");
		} else if (type == 3) { // hierarchical uri
			readString("scheme");
			readUriPart("authority");
			readUriPathPart("path");
			readUriPart("query");
			readUriPart("fragment");
		}

		return true;
	}

	public boolean readUriPart(String name) {
		// Each part starts with a representation int. Only 0, 1 or 2 are accepted, and the value
		// decides which of the encoded and decoded strings follow.
		int kind = readInt(name + ".prepresentation");
		if (kind == 0) { // both encoded and decoded
			readString(name + ".encoded");
			readString(name + ".decoded");
		} else if (kind == 1) { // encoded only
			readString(name + ".encoded");
		} else if (kind == 2) { // decoded only
			readString(name + ".decoded");
		} else
			return false;
		return true;
	}

	public boolean readUriPathPart(String name) {
		return readUriPart(name);
	}

	public boolean readComponentName() {
		String packag = readString("ComponentName.package");
		if (packag != null)
			readString("ComponentName.class");
		return true;
	}

	public boolean readRect() {
		readInt("Rect.left");
		readInt("Rect.top");
		readInt("Rect.right");
		readInt("Rect.bottom");
		return true;
	}

	public boolean readBundle() {
		int length = readInt("Bundle.length");
		// A positive length is followed by the magic int, and then length bytes are skipped
		// without being parsed.
		if (length > 0) {
			int magic = readInt("Bundle.magic");
			if (magic != 0x4C444E42) // bundle magic
				return false;
			data.offset += length;
		}
		return true;
	}

	public boolean readBitmap() {
		readInt("Bitmap.mutable");
		int nativeInt = readInt("Bitmap.config");
		readInt("Bitmap.width");
		int height = readInt("Bitmap.height");
		int rowBytes = readInt("Bitmap.rowBytes");
		readInt("Bitmap.density");
		// A config value of 3 is followed by a count and that many color ints.
		if (nativeInt == 3) {
			int count = readInt("Bitmap.count");
			for (int i = 0; i < count; i++)
				readInt("Bitmap.color[" + i + "]");
		}

		int blobStatus = readInt("Bitmap.blobStatus");
		// Pixel data is inline only when there is no blob
		if (blobStatus <= 0) {
			data.offset += height * rowBytes;
		}
		return true;
	}

}
