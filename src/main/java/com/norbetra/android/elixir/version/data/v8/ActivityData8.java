/*
 * Overrides the activity icon lookup to build an android.resource URI from the package name and
 * the icon resource id.
 */
package com.norbetra.android.elixir.version.data.v8;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.norbetra.android.elixir.version.data.v7.ActivityData7;

public class ActivityData8 extends ActivityData7 {

	public ActivityData8(Context context, ActivityInfo info) {
		super(context, info);
	}

	@Override
	public Uri getIconUri() {
		try {
			int icon = info.getIconResource();
			// An id of 0 means no icon and gives null. Any exception while reading the id also
			// gives null.
			return (icon != 0) ? Uri.parse("android.resource://" + info.packageName + "/" + icon) : null;
		}
		catch (Exception e) {
			return null;
		}
	}

}
