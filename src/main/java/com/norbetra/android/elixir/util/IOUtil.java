/*
 * File and process helpers: running a shell command, optionally as superuser, through RootUtils on
 * a background thread with errors sent back to the main thread; resolving a file or content URI to
 * a local file; creating private directories; and loading and storing Properties files.
 */
package com.norbetra.android.elixir.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;
import com.norbetra.android.util.async.AsyncUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class IOUtil {

	/**
	 * Errors, including a command that reports an error, go to the error handler on the main
	 * thread, where its dialog can be shown.
	 */
	public static void executeProcessOnBackgroundThread(final Context context, final boolean su, final String command,
			final boolean logOutput) {
		AsyncUtil.executeOnBackgroundThread(context, new Runnable() {
			@Override
			public void run() {
				try {
					// The result is used only for getResult(true), and anything it throws lands in
					// the catch below; the returned value is discarded.
					executeProcess(context, su, command, logOutput).getResult(true);
				} catch (final Throwable t) {
					// The handler shows a dialog and so needs the main thread; the throwable is
					// final so the inner Runnable can capture it.
					AsyncUtil.executeOnMainThread(context, new Runnable() {
						@Override
						public void run() {
							Utils.handleError(context, t, false, true);
						}
					}, true);
				}
			}
		}, true);
	}

	public static RootUtils.ProcResult executeProcess(Context context, boolean su, String command, boolean logOutput) {
		try {
			return RootUtils.executeProcess(su, command, logOutput);
		} catch (Exception e) {
			// Checked exceptions from RootUtils become unchecked, so callers such as the
			// background runnable need no throws clause.
			throw Utils.getRuntimeException(e);
		}
	}

	/**
	 * The named directory in the app's private files, created when missing.
	 */
	public static File getInternalDirectory(Context context, String name) {
		File directory = new File(context.getFilesDir(), name);
		// The result of mkdirs is not checked, so the directory is returned even if it could not
		// be created.
		if (!directory.exists())
			directory.mkdirs();
		return directory;
	}

	/**
	 * The file behind a file or media URI, or null when it has none.
	 */
	public static File getRealPathFromMediaURI(Context context, Uri uri) {
		if (uri == null)
			return null;
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
			return new File(uri.getPath());
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
			return null;
		Cursor cursor = null;
		try {
			// Only the DATA column is requested; a provider lacking it either throws or gives no
			// usable row, and both end in null.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null)
					return new File(path);
			}
		} catch (Exception e) {
			// A query failure is logged as a warning and then treated like a missing path.
			Utils.logW("No file for " + uri + ": " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Null when the file does not exist.
	 */
	public static Properties readProperties(File file) throws IOException {
		if (!file.exists())
			return null;
		Properties properties = new Properties();
		// The stream opens only after the existence check, and the finally closes it even when
		// load fails.
		InputStream is = new FileInputStream(file);
		try {
			properties.load(is);
		} finally {
			is.close();
		}
		return properties;
	}

	public static void saveProps(Properties properties, File file) throws IOException {
		// Creates or truncates the file; with null comments, store writes only its date line
		// before the entries.
		OutputStream os = new FileOutputStream(file);
		try {
			properties.store(os, null);
		} finally {
			os.close();
		}
	}

}
