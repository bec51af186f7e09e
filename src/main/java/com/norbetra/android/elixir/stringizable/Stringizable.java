package com.norbetra.android.elixir.stringizable;

/**
 * An object that writes itself into a one-line string (see StringizableWriter) and is read back
 * through its public static field SCREATOR, the way a Parcelable is through CREATOR.
 */
public interface Stringizable {

	void writeToWriter(StringizableWriter writer);

	public interface Creator<T> {

		T createFromReader(StringizableReader reader);

		T[] newArray(int size);

	}

}
