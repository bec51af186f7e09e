/*
 * Static helpers shared across the app. They log under one tag and route errors: out-of-memory,
 * missing-activity and permission failures go to the log and a toast, and everything else goes to
 * a newly built ErrorHandler. They also give null-tolerant emptiness, equality, coalescing and
 * string helpers, duration formatting, API and version checks, runtime-permission checks and
 * requests, and small conversions. Toasts are posted through AsyncUtil onto the main thread, so
 * callers may notify from any thread.
 */
package com.norbetra.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.errorhandler.ErrorDisplayerDialogImpl;
import com.norbetra.android.errorhandler.ErrorHandler;
import com.norbetra.android.util.async.AsyncUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;

public class Utils {

    /**
     * Public and not final, so reassigning it changes the tag of every later log call and the tag
     * given to newly built error handlers.
     */
    public static String LOG_TAG = "COMMON";

    public static void log(Throwable t) {
	Log.e(LOG_TAG, t.getMessage(), t);
    }

    public static void log(String message, Throwable t) {
	Log.e(LOG_TAG, message, t);
    }

    /**
     * Null strings are skipped rather than logged; logI and logD follow the same rule.
     */
    public static void logW(String s) {
	if (s != null)
	    Log.w(LOG_TAG, s);
    }

    public static void logI(String s) {
	if (s != null)
	    Log.i(LOG_TAG, s);
    }

    public static void logD(String s) {
	if (s != null)
	    Log.d(LOG_TAG, s);
    }

    public static ErrorHandler errorHandler(Context context) {
	// Builds a new handler on every call. The interval argument is one hour in milliseconds.
	// The system property errorhandler.url, when set, replaces the report server's address.
	return new ErrorHandler(context, new ErrorDisplayerDialogImpl(), DateUtils.HOUR_IN_MILLIS, System.getProperty("errorhandler.url", "https://errorreports.example/android/errorhandler.php"), LOG_TAG);
    }

    /**
     * Only the last branch reaches the error handler, so sendReportWhenPossible and showDialog
     * have no effect for the first three kinds. Those are only logged, and the missing-activity
     * and permission cases also show a long toast.
     */
    public static void handleError(Context context, Throwable t, boolean sendReportWhenPossible, boolean showDialog) {
	if (t instanceof OutOfMemoryError) {
	    log(t);
	} else if (t instanceof ActivityNotFoundException) {
	    log(t);
	    notifyToast(context, R.string.msg_activity_not_found, true);
	} else if (isPermissionDenied(t)) {
	    log(t);
	    notifyToast(context, R.string.msg_permission_denied, true);
	} else {
	    errorHandler(context).handle(t, sendReportWhenPossible, showDialog);
	}
    }

    /**
     * Walks the cause chain recursively and returns true if any link is a SecurityException or has
     * a message containing "Permission denied" (case-sensitive). For example, an IOException whose
     * message ends in "(Permission denied)" counts even when it is wrapped in another exception.
     */
    public static boolean isPermissionDenied(Throwable t) {
	if (t instanceof SecurityException) {
	    return true;
	}
	String s = t.getMessage();
	if (s != null) {
	    if (s.indexOf("Permission denied") != -1)
		return true;
	}
	if (t.getCause() != null) {
	    return isPermissionDenied(t.getCause());
	}
	return false;
    }

    /**
     * A RuntimeException is returned unchanged; anything else, checked exceptions and Errors
     * included, is wrapped so callers can throw it unchecked.
     */
    public static RuntimeException getRuntimeException(Throwable t) {
	if (t instanceof RuntimeException) {
	    return (RuntimeException) t;
	} else {
	    return new RuntimeException(t);
	}
    }

    public static Toast createToast(Context context, int resourceId, boolean longDuration) {
	return Toast.makeText(context, resourceId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static Toast createToast(Context context, CharSequence text, boolean longDuration) {
	return Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * Null or zero-length text shows nothing; otherwise the toast is built and shown inside the
     * runnable, so it is created on the main thread.
     */
    public static void notifyToast(final Context context, final CharSequence text, final boolean longDuration) {
	if (notEmpty(text)) {
	    AsyncUtil.executeOnMainThread(context, new Runnable() {
		@Override
		public void run() {
		    createToast(context, text, longDuration).show();
		}
	    }, true);
	}
    }

    /**
     * The resource is resolved on the calling thread before the toast is posted.
     */
    public static void notifyToast(Context context, int textId, boolean longDuration) {
	notifyToast(context, context.getText(textId), longDuration);
    }

    public static int hashCode(Object o) {
	if (o != null)
	    return o.hashCode();
	else
	    return 0;
    }

    public static boolean equals(Object o1, Object o2) {
	if (o1 == null) {
	    return (o2 == null);
	} else {
	    if (o2 == null) {
		return false;
	    } else {
		return o1.equals(o2);
	    }
	}
    }

    public static boolean isEmpty(CharSequence value) {
	return value == null || value.length() == 0;
    }

    /**
     * Unlike the CharSequence overload, this trims first, so "  " counts as empty here. Which
     * overload runs depends on the argument's static type.
     */
    public static boolean isEmpty(String value) {
	return value == null || value.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
	return c == null || c.size() == 0;
    }

    public static <T> boolean isEmpty(T[] array) {
	return array == null || array.length == 0;
    }

    public static boolean notEmpty(CharSequence value) {
	return !isEmpty(value);
    }

    public static boolean notEmpty(String value) {
	return !isEmpty(value);
    }

    public static boolean notEmpty(Collection<?> c) {
	return !isEmpty(c);
    }

    public static <T> boolean notEmpty(T[] array) {
	return !isEmpty(array);
    }

    /**
     * Returns false for a null array; matching uses String.equals, so it is case-sensitive.
     */
    public static boolean contains(String[] array, String value) {
	if (array != null) {
	    for (String v : array) {
		if (v.equals(value)) {
		    return true;
	        }
	    }
        }
	return false;
    }

    /**
     * Returns the first non-null argument, or null when every argument is null.
     */
    public static <T> T coalesce(T... values) {
	for (T v : values) {
	    if (v != null)
		return v;
	}
	return null;
    }

    /**
     * Returns "" rather than null when no argument has length, so callers always get a non-null
     * result.
     */
    public static CharSequence coalesceNotEmpty(CharSequence... values) {
	for (CharSequence v : values) {
	    if (notEmpty(v))
		return v;
	}
	return "";
    }

    /**
     * Whitespace-only strings are skipped because the String overload of notEmpty trims, so
     * coalesceNotEmpty(" ", "a") returns "a".
     */
    public static String coalesceNotEmpty(String... values) {
	for (String v : values) {
	    if (notEmpty(v))
		return v;
	}
	return "";
    }

    /**
     * The separator goes only between elements. A null element becomes "null" because toString(o)
     * returns a null String, which StringBuilder appends as the word; [1, null, 3] with ", " gives
     * "1, null, 3".
     */
    public static String toString(Collection<?> c, String separator) {
	StringBuilder result = new StringBuilder();
	boolean first = true;
	for (Object o : c) {
	    if (!first)
		result.append(separator);
	    first = false;
	    result.append(toString(o));
	}
	return result.toString();
    }

    public static String toString(Object o) {
	return toString(o, null);
    }

    public static String toString(Object o, String empty) {
	if (o != null)
	    return o.toString();
	else
	    return empty;
    }

    /**
     * Without a context, a HasName object falls back to its plain toString. Bundles become
     * "key=value" pairs joined by ", ", recursing into values, so a nested bundle is flattened
     * inline.
     */
    public static String toString(Context context, Object o) {
	if (o == null) {
	    return null;
	}
	if (o instanceof HasName && context != null) {
	    return ((HasName) o).getName(context);
	} else if (o instanceof Bundle) {
	    Bundle bundle = (Bundle) o;
	    StringBuilder result = new StringBuilder();
	    for (String key : bundle.keySet()) {
		if (result.length() > 0)
		    result.append(", ");
		result.append(key).append("=").append(toString(context, bundle.get(key)));
	    }
	    return result.toString();
	} else {
	    return o.toString();
	}
    }

    /**
     * Each link of the cause chain is printed in full, outermost first, with a blank line after
     * each.
     */
    public static String toString(Throwable t) {
	StringWriter writer = new StringWriter();
	PrintWriter printWriter = new PrintWriter(writer);
	Throwable e = t;
	while (e != null) {
	    e.printStackTrace(printWriter);
	    printWriter.append("\n\n");
	    e = e.getCause();
	}
	return writer.toString();
    }

    public static int getApi() {
	return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean hasApi(int api) {
	return android.os.Build.VERSION.SDK_INT >= api;
    }

    /**
     * Failing to find the app's own package is turned into an unchecked exception instead of a
     * default value.
     */
    public static int getAppVersion(Context context) {
	try {
	    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	    return packageInfo.versionCode;
	} catch (PackageManager.NameNotFoundException e) {
	    throw new RuntimeException(e);
	}
    }

    public static boolean hasAppVersion(Context context, int version) {
	return getAppVersion(context) >= version;
    }

    /**
     * Null or 0 gives "-". Larger units are peeled off in turn, e.g. 90061001 ms is "1d 1h 1m 1s
     * 1ms" with both flags set and "1d 1h 1m" with neither. Seconds and milliseconds are still
     * printed when nothing else was, so 1500 gives "1s" and 500 gives "500ms" even with both flags
     * false. A negative value skips every unit and prints as raw milliseconds, e.g. "-500ms".
     */
    public static String getTimeString(Long time, boolean includeSeconds, boolean includeMillis) {
	if (time == null || time == 0)
	    return "-";
	StringBuilder result = new StringBuilder();
	if (time >= DateUtils.DAY_IN_MILLIS) {
	    result.append(time / DateUtils.DAY_IN_MILLIS).append("d");
	    time = time % DateUtils.DAY_IN_MILLIS;
	}
	if (time >= DateUtils.HOUR_IN_MILLIS) {
	    if (result.length() > 0)
		result.append(" ");
	    result.append(time / DateUtils.HOUR_IN_MILLIS).append("h");
	    time = time % DateUtils.HOUR_IN_MILLIS;
	}
	if (time >= DateUtils.MINUTE_IN_MILLIS) {
	    if (result.length() > 0)
		result.append(" ");
	    result.append(time / DateUtils.MINUTE_IN_MILLIS).append("m");
	    time = time % DateUtils.MINUTE_IN_MILLIS;
	}
	if (includeSeconds || result.length() == 0) {
	    if (time >= DateUtils.SECOND_IN_MILLIS) {
		if (result.length() > 0)
		    result.append(" ");
		result.append(time / DateUtils.SECOND_IN_MILLIS).append("s");
		time = time % DateUtils.SECOND_IN_MILLIS;
	    }
	}
	if ((time > 0 && includeMillis) || result.length() == 0) {
	    if (result.length() > 0)
		result.append(" ");
	    result.append(time).append("ms");
	}
	return result.toString();
    }

    public static void setComponentEnabled(Context context, Class<?> cls, boolean isEnabled) {
	ComponentName cm = new ComponentName(context, cls);
	int state = isEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	logI(cls.getName() + " set enabled state: " + isEnabled);
	// DONT_KILL_APP keeps the app's process running while the component state changes.
	context.getPackageManager().setComponentEnabledSetting(cm, state, PackageManager.DONT_KILL_APP);
    }

    @SuppressLint("InlinedApi")
    public static boolean getHasAppWithUsageAccesPermission(Context context) {
	if (!Utils.hasApi(21))
	    return false;
        boolean gotPermission = false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            final int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            gotPermission = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Utils.log(e);
        }
        return gotPermission;
    }

    public static double convertCelsiusToFahrenheit(double celsius) {
	// Rounds to one decimal: 36.6 gives about 97.88, which becomes 978.8 and rounds to 979,
	// returning 97.9. The multiplier is a float literal.
	return Math.round((celsius * 1.8f + 32) * 10) / 10.0;
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, so {0x0A, (byte) 0xFF} gives
     * "0AFF". Masking with 0xFF keeps negative bytes from producing negative indexes.
     */
    public static String convertByteArrayToHexString(byte[] bytes) {
	StringBuilder result = new StringBuilder();
	for (int i = 0; i < bytes.length; ++i) {
	    int value = bytes[i] & 0xFF;
	    result.append(HEX[value >> 4 & 0xF]);
	    result.append(HEX[value & 0xF]);
	}
	return result.toString();
    }

    /**
     * Indexed by a nibble value 0 to 15.
     */
    private static String[] HEX = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

    public static boolean hasPermission(Context context, String permission) {
	return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty argument list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
	for (String permission : permissions) {
	    if (!hasPermission(context, permission)) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Uses request code 0 in the activity's permission-result callback.
     */
    public static void requestPermissions(Activity activity, String... permissions) {
	ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
	ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True means every permission was already granted. False means a request was started, and its
     * outcome arrives later in the activity's onRequestPermissionsResult with requestCode.
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, int requestCode, String... permissions) {
	if (!hasPermissions(activity, permissions)) {
	    requestPermissions(activity, requestCode, permissions);
	    return false;
	} else {
	    return true;
	}
    }
    
    /**
     * The separator depends only on whether sb already has content, including content added
     * outside this method.
     */
    public static void append(StringBuilder sb, String text, String separator) {
	if (sb.length() > 0) {
	    sb.append(separator);
	}
	sb.append(text);
    }

    /**
     * Returns -1, 0 or 1, like Long.compare.
     */
    public static int compare(long l1, long l2) {
	return (l1 == l2) ? 0 : ((l1 < l2) ? -1 : 1);
    }

    /**
     * Orders true before false: compare(true, false) is -1.
     */
    public static int compare(boolean b1, boolean b2) {
	return (b1 == b2) ? 0 : (b1 ? -1 : 1);
    }

    /**
     * For example, hasFlag(6, 2) is true because 6 & 2 is 2, and hasFlag(4, 2) is false.
     */
    public static boolean hasFlag(int value, int flag) {
	return (value & flag) > 0;
    }

}
