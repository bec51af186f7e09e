/*
 * Supplies storage information for a file through the level-9 data classes. Each call builds a
 * fresh StorageData9 or ExternalStorageData9 from the stored context and the given file, with
 * nothing cached between calls.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.OsApi7;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.data.v9.ExternalStorageData9;
import com.norbetra.android.elixir.version.data.v9.StorageData9;

import java.io.File;

public class OsApi9 extends OsApi7 {

    public OsApi9(Context context) {
        super(context);
    }

    @Override
    public StorageData getStorageData(File file) {
        return new StorageData9(context, file);
    }

    @Override
    public ExternalStorageData getExternalStorageData(File file) {
        return new ExternalStorageData9(context, file);
    }
}
