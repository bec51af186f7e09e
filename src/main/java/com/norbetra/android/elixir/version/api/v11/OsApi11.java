/*
 * Overrides only the external storage data for API 11 and keeps the rest of OsApi9's behaviour.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v9.OsApi9;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.data.v11.ExternalStorageData11;

import java.io.File;

/**
 * Implementation of OsApi version 11
 */
public class OsApi11 extends OsApi9 {

    public OsApi11(Context context) {
        super(context);
    }

    @Override
    public ExternalStorageData getExternalStorageData(File file) {
        // Builds a new ExternalStorageData11 on each call from the inherited context and the given
        // file, so results are not shared between calls.
        return new ExternalStorageData11(context, file);
    }

}
