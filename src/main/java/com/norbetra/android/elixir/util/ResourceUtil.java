/*
 * Finds generated resource ids by field name, using reflection on the R inner classes.
 */
package com.norbetra.android.elixir.util;

import com.norbetra.android.elixir.widget.R;

public class ResourceUtil {

	/**
	 * Unlike the other lookups, an unknown id name yields null instead of a RuntimeException
	 * wrapping the reflection error.
	 */
	public static Integer getIdByName(String resourceName) {
		try {
			return R.id.class.getDeclaredField(resourceName).getInt(null);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getDrawableByName(String resourceName) {
		try {
			return R.drawable.class.getDeclaredField(resourceName).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int getLayoutByName(String resourceName) {
		try {
			return R.layout.class.getDeclaredField(resourceName).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int getStringByName(String resourceName) {
		try {
			return R.string.class.getDeclaredField(resourceName).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
