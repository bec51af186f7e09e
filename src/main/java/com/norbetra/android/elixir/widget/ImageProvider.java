/*
 * Serves images by forwarding: a URI of the form images/<encoded> is decoded back into another
 * URI, which is opened read-only through the app's ContentResolver and whose descriptor is
 * returned as it is. Query, insert, update and delete all throw UnsupportedOperationException.
 */
package com.norbetra.android.elixir.widget;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.norbetra.android.util.Utils;

import java.io.FileNotFoundException;
import java.net.URLDecoder;

public class ImageProvider extends ContentProvider {

	// URI Matcher ID
	protected static final int ID_IMAGES = 10;

	public static final String AUTHORITY = "com.norbetra.android.elixir.widget.imageprovider";

	public static final String PATH_IMAGES = "images";

	// UriMatcher
	protected static UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// "*" matches exactly one path segment, so the inner URI must arrive encoded as a single
		// segment.
		uriMatcher.addURI(AUTHORITY, "images/*", ID_IMAGES);
	}

	@Override
	public boolean onCreate() {
		Utils.logI("Elixir Widget Image Provider created");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Any matching URI reports "image/png" without looking at the target; a URI that does not
		// match returns null.
		int m = uriMatcher.match(uri);
		if (m != ID_IMAGES) {
			Utils.logW("No match for uri: " + uri);
			return null;
		}
		return "image/png";
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {
		int m = uriMatcher.match(uri);
		if (m != ID_IMAGES) {
			throw new FileNotFoundException("No files supported by provider at "
					+ uri);
		} else {
			// The mode must be exactly "r"; modes such as "w" or "rw" fail here with
			// FileNotFoundException.
			if (!"r".equals(mode)) {
				throw new FileNotFoundException("Only read access supported at "
						+ uri);
			}
			// The last path segment is the URL-encoded URI of the real image
			try {
				// The segment is passed through URLDecoder as UTF-8 and the result parsed as the
				// URI to open; URLDecoder also turns '+' into a space.
				String encodedUri = uri.getLastPathSegment();
				String decoded = URLDecoder.decode(encodedUri, "UTF-8");
				ContentResolver resolver = getContext().getContentResolver();
				return resolver.openAssetFileDescriptor(Uri.parse(decoded),
						"r");
			} catch (Throwable t) {
				Utils.log(t);
				throw new RuntimeException(t);
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("query not supported");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("query not supported");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("query not supported");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("query not supported");
	}

}
