/*
 * Returns the data directory and the primary external storage directory from Environment. It also
 * wraps any given directory in a new storage data object on each call: a plain one or an
 * external-storage one. The context from the constructor is passed into each of these objects.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.os.Environment;

import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.data.v7.ExternalStorageData7;
import com.norbetra.android.elixir.version.data.v7.StorageData7;

import java.io.File;

/**
 * Features supported since API 7.
 */
public class OsApi7 implements OsApi
	{
	
	protected Context context;

	public OsApi7(Context context)
		{
		this.context = context;
		}

	@Override
	public File getInternalMemoryPath()
		{
		return Environment.getDataDirectory();
		}

	@Override
	public File getExternalPath()
		{
		return Environment.getExternalStorageDirectory();
		}

	@Override
	public StorageData getStorageData(File file)
		{
		return new StorageData7(context, file);
		}

	@Override
	public ExternalStorageData getExternalStorageData(File file)
		{
		return new ExternalStorageData7(context, file);
		}
	}
