/*
 * Adds the selector field to the intent layout check. After the categories, a positive int means a
 * nested intent follows; it is checked recursively before the extras bundle, in the same order
 * readIntentV15 reads it.
 */
package com.norbetra.android.elixir.stringizable;

public class ParcelTest15 extends ParcelTest14 {

	public ParcelTest15(ParcelData data, boolean log) {
		super(data, log);
	}

	@Override
	public boolean readIntent() {
		readString("Intent.action");
		if (!readUri())
			return false;

		readString("Intent.type");
		readInt("Intent.flags");
		readString("Intent.package");
		if (!readComponentName())
			return false;

		boolean hasRect = readInt("Intent.rect") != 0;
		if (hasRect) {
			if (!readRect())
				return false;
		}

		int categoryLength = readInt("Intent.categories");
		for (int i = 0; i < categoryLength; i++)
			readString("Intent.category[" + i + "]");

		int hasSelector = readInt("Intent.selector");
		if (hasSelector > 0) {
			if (!readIntent())
				return false;
		}

		if (!readBundle())
			return false;
		return true;
	}

}
