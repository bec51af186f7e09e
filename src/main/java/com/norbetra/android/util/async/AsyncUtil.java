package com.norbetra.android.util.async;

import android.content.Context;
import android.os.Handler;

import com.norbetra.android.util.Utils;

/**
 * Runs code on the main thread or on a new background thread.
 */
public class AsyncUtil {

    /**
     * Posted to the context's main looper, so this may be called from any thread.
     */
    public static void executeOnMainThread(Context context, Runnable runnable, boolean logErrors) {
	new Handler(context.getMainLooper()).post(wrap(runnable, logErrors));
    }

    public static void executeOnBackgroundThread(Context context, Runnable runnable, boolean logErrors) {
	new Thread(wrap(runnable, logErrors)).start();
    }

    /**
     * With logErrors, an error of the runnable is logged instead of ending the thread.
     */
    private static Runnable wrap(final Runnable runnable, boolean logErrors) {
	if (!logErrors)
	    return runnable;
	return new Runnable() {
	    @Override
	    public void run() {
		try {
		    runnable.run();
		} catch (Throwable t) {
		    Utils.log(t);
		}
	    }
	};
    }

}
