/*
 * Returns the telephony device id if it is non-empty, else the settings Android id if that is
 * non-empty, else an empty string.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;

import com.norbetra.android.elixir.version.api.ApiHandler;

public class IdUtil {

	public static CharSequence generateDeviceId(Context context) {
        String id = ApiHandler.getTelephony(context).getDeviceId();
		if (Utils.notEmpty(id)) return id;
        CharSequence androidId = ApiHandler.getSettings(context).getAndroidId();
		if (Utils.notEmpty(androidId)) return androidId;
		return "";
	}

}
