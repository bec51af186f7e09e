/*
 * Network helpers over HttpURLConnection: one sends an id and a code to an activation server, the
 * other copies a URL's response body into a local file.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;

import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RemoteUtil {

	/**
	 * Both values are URL-encoded as UTF-8 query parameters. Returns true only for HTTP 200, false
	 * for any other status, and null after reporting an error.
	 */
	public static Boolean enterCode(Context ctx, CharSequence id, String code) {
		try {
			URL url = new URL("https://activation.example/android/elixir/activate.php?id="
					+ URLEncoder.encode(String.valueOf(id), "UTF-8") + "&code="
					+ URLEncoder.encode(String.valueOf(code), "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.connect();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Throwable e) {
			Utils.handleError(ctx, e, true, false);
			return null;
		}
	}

	/**
	 * Errors go to the caller. The nested finally blocks close the file stream and then the input
	 * stream, even when copying fails.
	 */
	public static void downloadIconPack(Context ctx, String url, File dst) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		try {
			FileOutputStream fos = new FileOutputStream(dst);
			try {
				IOUtils.copyStream(is, fos);
			} finally {
				fos.close();
			}
		} finally {
			is.close();
		}
	}

}
