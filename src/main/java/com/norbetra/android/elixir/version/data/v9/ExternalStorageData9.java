/*
 * Reports whether primary external storage is removable, using null for "unknown".
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;
import android.os.Environment;

import com.norbetra.android.elixir.version.data.v7.ExternalStorageData7;

import java.io.File;

public class ExternalStorageData9 extends ExternalStorageData7 {

	public ExternalStorageData9(Context context, File storageDir) {
		super(context, storageDir);
	}

	@Override
	public Boolean isRemovable() {
		// Only the primary external storage is queried. Any other storage directory gives null.
		if (!isPrimaryExternalStorage())
			return null;

		try {
			return Environment.isExternalStorageRemovable();
		}
		catch (NoSuchMethodError e) {
			return null;
		}

	}

}
