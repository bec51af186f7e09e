/*
 * Reads a Parcelable from a parcel that may have been written by another platform version.
 * readParcelable either defers to Parcel.readParcelable or picks a version-specific reader. For an
 * unknown version it first probes the raw bytes with ParcelTest15 and then ParcelTest14. The V14
 * and V15 readers decode Intent and ShortcutValue by hand and rewind the parcel so the platform
 * reads any other class.
 */
package com.norbetra.android.elixir.stringizable;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.util.Utils;

public class ParcelableHandler {

	/**
	 * Reads a parcelable that may have been written by another platform version. With an unknown version (-1) the
	 * parcel format of version 15 or 14 is detected from the raw data.
	 */
	public static <T extends Parcelable> T readParcelable(int version, byte[] data, Parcel parcel, ClassLoader loader) throws Throwable {
		// The probes read data starting at this same position, so data is expected to hold the
		// parcel's bytes.
		int offset = parcel.dataPosition();
		if (version == Utils.getApi())
			return parcel.readParcelable(loader);
		if (version == -1) {
			// The probes only read the byte array through ParcelData, and the newer layout is
			// tried first. When a probe passes, the parcel is set back to offset before the
			// matching reader runs; if neither passes, the platform reader is used.
			if (Utils.hasApi(15)) {
				ParcelTest15 test = new ParcelTest15(new ParcelData(data, offset), false);
				if (test.isValid()) {
					Utils.logI("Parcel v15 detected");
					return readParcelableV15(resetParcel(parcel, offset), loader);
				}
			}
			if (Utils.hasApi(14)) {
				ParcelTest14 test = new ParcelTest14(new ParcelData(data, offset), false);
				if (test.isValid()) {
					Utils.logI("Parcel v14 detected");
					return readParcelableV14(resetParcel(parcel, offset), loader);
				}
			}
			Utils.logI("Parcel version not detected");
			return parcel.readParcelable(loader);
		}
		// Known versions up to 14 use the V14 layout, 15 uses the V15 layout, and later versions
		// use the platform reader; for example, version 13 goes to readParcelableV14.
		if (version <= 14)
			return readParcelableV14(parcel, loader);
		if (version <= 15)
			return readParcelableV15(parcel, loader);
		return parcel.readParcelable(loader);
	}

	public static <T extends Parcelable> T readParcelableV15(Parcel parcel, ClassLoader loader) {
		// The position before the class name is kept so other classes can be handed to
		// Parcel.readParcelable, which reads the class name itself.
		int pos = parcel.dataPosition();
		String name = parcel.readString();
		if (name == null)
			return null;

		if (name.equals(Intent.class.getName()))
			return (T) readIntentV15(parcel);
		if (name.equals(ShortcutValue.class.getName()))
			return (T) readShortcutValueV15(parcel);
		return resetParcel(parcel, pos).readParcelable(loader);
	}

	public static <T extends Parcelable> T readParcelableV14(Parcel parcel, ClassLoader loader) {
		int pos = parcel.dataPosition();
		String name = parcel.readString();
		if (name == null)
			return null;
		if (name.equals(Intent.class.getName()))
			return (T) readIntentV14(parcel);
		if (name.equals(ShortcutValue.class.getName()))
			return (T) readShortcutValueV14(parcel);
		return resetParcel(parcel, pos).readParcelable(loader);
	}

	// Intent parcel format of version 14
	protected static Intent readIntentV14(Parcel parcel) {
		Intent intent = new Intent();
		intent.setAction(parcel.readString());
		intent.setDataAndType(Uri.CREATOR.createFromParcel(parcel), parcel.readString());
		intent.setFlags(parcel.readInt());
		intent.setPackage(parcel.readString());
		intent.setComponent(ComponentName.readFromParcel(parcel));

		if (parcel.readInt() != 0) {
			intent.setSourceBounds(Rect.CREATOR.createFromParcel(parcel));
		}

		int N = parcel.readInt();
		if (N > 0) {
			for (int i = 0; i < N; i++) {
				intent.addCategory(parcel.readString());
			}
		}

		// Missing or empty extras are not added to the intent.
		Bundle b = parcel.readBundle();
		if (b != null && b.size() > 0)
			intent.putExtras(b);
		return intent;
	}

	// Intent parcel format of version 15, with selector
	protected static Intent readIntentV15(Parcel parcel) {
		Intent intent = new Intent();
		intent.setAction(parcel.readString());
		intent.setDataAndType(Uri.CREATOR.createFromParcel(parcel), parcel.readString());
		intent.setFlags(parcel.readInt());
		intent.setPackage(parcel.readString());
		intent.setComponent(ComponentName.readFromParcel(parcel));

		if (parcel.readInt() != 0) {
			intent.setSourceBounds(Rect.CREATOR.createFromParcel(parcel));
		}

		int N = parcel.readInt();
		if (N > 0) {
			for (int i = 0; i < N; i++) {
				intent.addCategory(parcel.readString());
			}
		}

		// The selector is always read when present, so the parcel position stays right, but it is
		// only set when Utils.hasApi(15) holds, since Intent.setSelector exists from API 15.
		if (parcel.readInt() > 0) {
			Intent selector = readIntentV15(parcel);
			if (Utils.hasApi(15))
				intent.setSelector(selector);
		}

		Bundle b = parcel.readBundle();
		if (b != null && b.size() > 0)
			intent.putExtras(b);
		return intent;
	}

	protected static ShortcutValue readShortcutValueV15(Parcel parcel) {
		// Java evaluates constructor arguments left to right, so the parcel is read in its stored
		// order: intent, name, bitmap, icon resource.
		return new ShortcutValue(ParcelableHandler.<Intent> readParcelableV15(parcel, Intent.class.getClassLoader()), parcel.readString(), parcel.<Bitmap> readParcelable(Bitmap.class.getClassLoader()),
				parcel.<Intent.ShortcutIconResource> readParcelable(Intent.ShortcutIconResource.class.getClassLoader()));
	}

	protected static ShortcutValue readShortcutValueV14(Parcel parcel) {
		return new ShortcutValue(ParcelableHandler.<Intent> readParcelableV14(parcel, Intent.class.getClassLoader()), parcel.readString(), parcel.<Bitmap> readParcelable(Bitmap.class.getClassLoader()),
				parcel.<Intent.ShortcutIconResource> readParcelable(Intent.ShortcutIconResource.class.getClassLoader()));
	}

	protected static Parcel resetParcel(Parcel parcel, int offset) {
		// Returns the same parcel so a read can be chained after the rewind.
		parcel.setDataPosition(offset);
		return parcel;
	}

}
