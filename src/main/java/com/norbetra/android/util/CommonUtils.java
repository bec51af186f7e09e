/*
 * Static helpers for API level checks, percentages, a device identifier and copying Parcelables
 * through a Parcel.
 */
package com.norbetra.android.util;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class CommonUtils {
	
	public static int getApi() {
		return Build.VERSION.SDK_INT;
	}
	
	public static boolean hasApi(int api) {
		return Build.VERSION.SDK_INT >= api;
	}
	
	/**
	 * Rounds to the nearest percent: part 2 of whole 3 gives 66.67, then 67; a zero whole returns
	 * -1 instead of dividing.
	 */
	public static int calculatePercent(int part, int whole) {
		if (whole==0)
			return -1;
		else
		  return Math.round(part * 100f / whole);
	}
	
	/**
	 * Tries the telephony device ID, then the secure ANDROID_ID setting, else returns an empty
	 * string.
	 */
	public static CharSequence generateDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (Utils.notEmpty(deviceId))
			return deviceId;
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (Utils.notEmpty(deviceId))
			return deviceId;
		else
			return "";
	}
	
	public static <T extends Parcelable> T cloneParcelable(T parcelable) {
	  if (parcelable == null)
	    return null;
    Parcel parcel = Parcel.obtain();
    parcel.writeValue(parcelable);
    // Rewinds so readValue starts at the written value, using the object's own class loader to
    // resolve its class.
    parcel.setDataPosition(0);
    @SuppressWarnings("unchecked")
    T newParcelable = (T)parcel.readValue(parcelable.getClass().getClassLoader());
    parcel.recycle();
    return newParcelable;
	}

}
