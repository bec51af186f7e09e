/*
 * Builds intents for email, store pages, map coordinates, URLs and uninstalling, and launches
 * activities and services without letting launch failures propagate. Each open method pairs a
 * generate builder with startActivity, which reports a failure through Utils.handleError. Service
 * starts only log their exceptions, and job work is handed to JobIntentService.
 */
package com.norbetra.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.JobIntentService;

import java.io.File;

/**
 * Set of helper methods for intents
 */
public class IntentUtils {

    /**
     * A null intent gives false; otherwise the package manager must resolve it to an activity.
     */
    public static boolean hasActivity(Context context, Intent intent) {
        if (intent == null)
            return false;

        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * A null intent is not launched and still returns true, so false means only that the launch
     * threw; openViewUrl relies on this to log its URL.
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (final Throwable e) {
                Utils.handleError(context, e, true, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Same error handling as startActivity, but the caller cannot tell whether the launch failed.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (intent != null) {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (final Throwable e) {
                Utils.handleError(activity, e, true, true);
            }
        }
    }

    public static Intent generateIntent(Context context, Class<?> cls, int flags) {
        // A null class gives a null intent, which the start methods skip.
        if (cls == null)
            return null;
        final Intent intent = new Intent(context, cls);
        intent.setFlags(flags);
        return intent;
    }

    public static Intent generateEmailIntent(String email) {
		// The mailto URI carries the address, and FLAG_ACTIVITY_NEW_TASK lets the intent be
		// started from a non-Activity context.
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return emailIntent;
	}

	public static Intent generateEmailIntent(String email, String subject, String text, File file) {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		// Each extra is added only when its argument is non-null; EXTRA_EMAIL expects an array, so
		// the single address is wrapped.
		if (email != null)
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		if (subject != null)
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (text != null)
			emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		if (file != null)
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		return emailIntent;
	}

	public static Intent generateMarketIntent(String packageName) {
		// The package name is appended to the query without encoding.
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return marketIntent;
	}

	public static Intent generateUninstallIntent(String packageName) {
        return new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
	}

	public static Intent generateMarketSearchIntent(String search) {
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + search));
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return marketIntent;
	}

	public static Intent generateViewGeoCoord(double latitude, double longitude) {
		// For latitude 50.5 and longitude 19.25 the URI becomes geo:50.5,19.25?q=50.5,19.25&z=16,
		// which places a marker there at zoom level 16.
		final String coordinates = latitude + "," + longitude;
		return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + coordinates + "&z=16"));
	}

    public static Intent generateViewUrlIntent(String url) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		viewIntent.setData(Uri.parse(url));
		return viewIntent;
	}

	public static void openEmail(Context context, String email) {
		IntentUtils.startActivity(context, generateEmailIntent(email));
	}

	public static void openMarket(Context context, String packageName) {
		IntentUtils.startActivity(context, generateMarketIntent(packageName));
	}

	public static void openViewGeoCoord(Context context, double latitude, double longitude) {
		IntentUtils.startActivity(context, generateViewGeoCoord(latitude, longitude));
	}

    public static void openViewUrl(Context context, String url) {
        if (!startActivity(context, generateViewUrlIntent(url))) {
            Utils.logW("Cannot view url: " + url);
        }
    }

	public static void openUninstall(Context context, String packageName) {
		IntentUtils.startActivity(context, generateUninstallIntent(packageName));
	}

	public static void openMarketSearch(Context context, String search) {
		IntentUtils.startActivity(context, generateMarketSearchIntent(search));
	}

	/**
	 * Exceptions from starting the service are logged and swallowed, so the caller gets no sign of
	 * failure.
	 */
	public static void startService(Context context, Intent intent) {
		try {
			context.startService(intent);
		} catch (SecurityException e) {
			Utils.log(e);
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    public static void startForegroundService(Context context, Intent intent) {
        try {
            // From API 26 the service is started as a foreground service; on older versions a
            // plain startService is used.
            if (Utils.hasApi(26)) {
                Utils.logI("startForegroundService: " + intent.getComponent());
                context.startForegroundService(intent);
            } else {
                Utils.logI("startService: " + intent.getComponent());
                context.startService(intent);
            }
        } catch (SecurityException e) {
            Utils.log(e);
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    public static void startJobService(Context context, Class<?> cls, int id, Intent workIntent) {
        Utils.logI("Enqueue work with " + cls);
        // JobIntentService queues the work under the given job id for the service class, so the
        // same id should be used for every call with that class.
        JobIntentService.enqueueWork(context, cls, id, workIntent);
    }

}
