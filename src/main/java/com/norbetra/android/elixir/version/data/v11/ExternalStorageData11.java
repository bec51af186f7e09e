/*
 * Extends ExternalStorageData9 with an emulation check that uses the platform Environment call,
 * which applies only to the primary external storage.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.content.Context;
import android.os.Environment;

import com.norbetra.android.elixir.version.data.v9.ExternalStorageData9;

import java.io.File;

public class ExternalStorageData11 extends ExternalStorageData9 {

	public ExternalStorageData11(Context context, File file) {
		super(context, file);
	}

	@Override
	public Boolean isEmulated() {
		// Null means unknown, because the platform check says nothing about secondary volumes.
		if (!isPrimaryExternalStorage())
			return null;
		try {
			return Environment.isExternalStorageEmulated();
		} catch (NoSuchMethodError e) {
			return null;
		}
	}

}
