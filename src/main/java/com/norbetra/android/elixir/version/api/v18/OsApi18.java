/*
 * Supplies storage information for a file through StorageData18 instead of the inherited
 * implementation; all other behaviour comes from OsApi11.
 */
package com.norbetra.android.elixir.version.api.v18;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v11.OsApi11;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.data.v18.StorageData18;

import java.io.File;

public class OsApi18 extends OsApi11 {

	public OsApi18(Context context) {
		super(context);
	}

	@Override
	public StorageData getStorageData(File file) {
		return new StorageData18(context, file);
	}

}
