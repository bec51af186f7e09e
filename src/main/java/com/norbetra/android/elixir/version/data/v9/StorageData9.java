/*
 * Decides whether a storage file is visible from its execute permission.
 */
package com.norbetra.android.elixir.version.data.v9;

import android.content.Context;

import com.norbetra.android.elixir.version.data.v7.StorageData7;

import java.io.File;

public class StorageData9 extends StorageData7 {

	public StorageData9(Context context, File sDir) {
		super(context, sDir);
	}

	@Override
	protected boolean canVisible(File file) {
		try {
			return file.canExecute();
		}
		catch (Throwable t) {
			// Any error from canExecute falls back to the inherited visibility check.
			return super.canVisible(file);
		}
	}

}
