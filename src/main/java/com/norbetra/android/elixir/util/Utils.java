/*
 * Static helpers for the widget app: null-tolerant equality and emptiness checks, first-non-empty
 * picks, joining, bit flag tests, error reporting and logging under one tag, and building or
 * launching intents. The launch helpers check with hasActivity, or catch
 * ActivityNotFoundException, and show an information dialog through CommonUIUtils when no activity
 * can take the intent. handleError goes through errorHandler, which builds a fresh handler on each
 * call.
 */
package com.norbetra.android.elixir.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.errorhandler.ErrorDisplayerDialogImpl;
import com.norbetra.android.errorhandler.ErrorHandler;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.TextData;

import java.io.File;
import java.util.Collection;

public class Utils {

    /**
     * Public and not final, so every log call and each new error handler read whatever value this
     * holds at call time.
     */
    public static String LOG_TAG = "Elixir2";

    /**
     * Two nulls count as equal and exactly one null as unequal; only when both are set does
     * o1.equals(o2) decide.
     */
    public static boolean equals(Object o1, Object o2) {
        if (o1 == null && o2 == null)
            return true;
        if (o1 == null || o2 == null)
            return false;

        return o1.equals(o2);
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    /**
     * Unlike the CharSequence overload, this one trims first, so "  " counts as empty; the
     * overload is picked by static type, so a String held as a CharSequence is checked without
     * trimming.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean notEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    public static boolean notEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean notEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Only the array's length is checked, not its elements, so an array holding one null is not
     * empty.
     */
    public static <T> boolean notEmpty(T[] array) {
        return array != null && array.length > 0;
    }

    /**
     * Returns the first non-null argument in order, or null when all are null or none are given.
     */
    public static <T> T coalesce(T... objects) {
        for (T object : objects)
            if (object != null)
                return object;
        return null;
    }

    /**
     * Takes the first value with a length above zero, so "  " is returned here but skipped by the
     * String overload.
     */
    public static CharSequence coalesceNotEmpty(CharSequence... strings) {
        for (CharSequence string : strings)
            if (notEmpty(string))
                return string;
        return null;

    }

    /**
     * Uses the trimming isEmpty, so ("  ", "a") returns "a"; null when no argument has visible
     * content.
     */
    public static String coalesceNotEmpty(String... strings) {
        for (String string : strings)
            if (notEmpty(string))
                return string;
        return null;
    }

    /**
     * The separator goes only between items: [1, 2, 3] with ", " gives "1, 2, 3", and an empty
     * collection gives "". A null element throws NullPointerException at toString().
     */
    public static String toString(Collection<?> collection, String separator) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Object object : collection) {
            if (!first)
                result.append(separator);
            first = false;
            result.append(object.toString());
        }
        return result.toString();
    }

    /*
     * flags
     */

    public static boolean hasFlag(int flags, int flag) {
        // True when flags and flag share a set bit: flags 6, flag 2 gives 6 & 2 = 2, so true; flag
        // 8 gives 0, so false. A flag of 0 is never reported as set.
        return (flags & flag) > 0;
    }

    /*
     * ErrorHandler
     */

    public static ErrorHandler errorHandler(Context context) {
        // A new handler is built on every call, so nothing is cached between errors.
        // The system property errorhandler.url, when set, replaces the report server's address.
        return new ErrorHandler(context, new ErrorDisplayerDialogImpl(), DateUtils.HOUR_IN_MILLIS, System.getProperty("errorhandler.url", "http://errors.example/android/errorhandler.php"), LOG_TAG);
    }

    /**
     * send and display pass straight to the handler, which is new for each call.
     */
    public static void handleError(Context context, Throwable throwable, boolean send, boolean display) {
        errorHandler(context).handle(throwable, send, display);
    }

    /*
     * Log
     */

    public static void log(Throwable throwable) {
        // Logs at error level under LOG_TAG, using the throwable's own message as the text and
        // attaching its stack trace.
        Log.e(LOG_TAG, throwable.getMessage(), throwable);
    }

    public static void log(String message, Throwable throwable) {
        Log.e(LOG_TAG, message, throwable);
    }

    public static void logW(String message) {
        Log.w(LOG_TAG, message);
    }

    public static void logI(String message) {
        Log.i(LOG_TAG, message);
    }

    public static void logD(String message) {
        Log.d(LOG_TAG, message);
    }

    /*
     * PackageManager
     */

    public static boolean hasActivity(Context context, Intent intent) {
        // A null intent gives false without querying the package manager; otherwise true only when
        // some activity resolves the intent.
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /*
     * Intent generators
     */

    public static Intent generateIntent(Context context, Class<?> intentClass, int flags) {
        // Stays null when intentClass is null, so callers must check before starting it.
        Intent intent = null;
        if (intentClass != null) {
            intent = new Intent(context, intentClass);
            // setFlags replaces any flags on the intent rather than adding to them.
            intent.setFlags(flags);
        }
        return intent;
    }

    public static Intent generateApplicationIntent(String packageName, String className) {
        // An explicit component launch; FLAG_ACTIVITY_NEW_TASK lets it start from a context that
        // is not an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;

    }

    public static Intent generateEmailIntent(String emailAddress) {
        // The address becomes the scheme-specific part of a mailto URI, so only mail apps match.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent generateEmailIntent(String address, String subject, String text, File attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Each null argument leaves its extra out, so any subset of address, subject, text and
        // attachment can be sent.
        if (address != null)
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
        if (subject != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null)
            intent.putExtra(Intent.EXTRA_TEXT, text);
        if (attachment != null)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));

        return intent;
    }

    public static Intent generateMarketIntent(String appPackageName) {
        // The package name is appended without encoding.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;

    }

    public static void openMarketIntent(Context context, String appPackageName) {
        Intent i = generateMarketIntent(appPackageName);
        if (hasActivity(context, i))
            context.startActivity(i);
        else
            CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_cant_open_market, null, null);
    }

    public static Intent generateUninstallIntent(String appPackageName) {
        return new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", appPackageName, null));

    }

    /**
     * Unlike the market and application intents, no FLAG_ACTIVITY_NEW_TASK is added here.
     */
    protected static Intent generateOpenUrlIntent(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        return i;
    }

    public static void openUrlIntent(Context context, String url) {
        Intent i = generateOpenUrlIntent(url);
        // When nothing can open the URL, the dialog shows the URL text itself.
        if (hasActivity(context, i))
            context.startActivity(i);
        else
            CommonUIUtils.notifyDialog(context, new TextData(R.string.information), new TextData(url), null, null);
    }

    /*
     * Activities
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        // Relies on catching ActivityNotFoundException instead of checking hasActivity first.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            CommonUIUtils.notifyDialog(activity, R.string.information, R.string.msg_activity_not_found, null, null);
        }
    }

}
