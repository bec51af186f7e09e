/*
 * Adds an external-storage check from the application flags and builds the app icon URI as package
 * name plus resource id.
 */
package com.norbetra.android.elixir.version.data.v8;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.norbetra.android.elixir.version.data.v7.ApplicationData7;

public class ApplicationData8 extends ApplicationData7 {

	public ApplicationData8(Context context, ApplicationInfo info) {
		super(context, info);
	}

	@Override
	public boolean isOnExternalStorage() {
		return hasFlag(ApplicationInfo.FLAG_EXTERNAL_STORAGE);
	}

	@Override
	public Uri getIconUri() {
		try {
			// An icon id of 0 means the app has no icon, so null is returned. Exceptions also give
			// null.
			return info.icon != 0 ? Uri.parse("android.resource://" + info.packageName + "/" + info.icon) : null;
		}
		catch (Exception e) {
			return null;
		}
	}

}
