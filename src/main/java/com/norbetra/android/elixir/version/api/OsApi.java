/*
 * Locates the external and internal storage directories and wraps a given directory in storage
 * data objects. OsApi11 supplies ExternalStorageData11 for the external case.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.data.StorageData;

import java.io.File;

/**
 * The interface to different version of API
 */
public interface OsApi {

    File getExternalPath();

    File getInternalMemoryPath();

    ExternalStorageData getExternalStorageData(File file);

    StorageData getStorageData(File file);

}
