/*
 * Logs activity creation and destruction and async task start and finish at info level, by simple
 * class name; AsyncTaskExt calls the task pair around its background work.
 */
package com.norbetra.android.ui.event;

import android.app.Activity;
import android.os.AsyncTask;

import com.norbetra.android.util.Utils;

public class EventHandler {

	public static void activityCreated(Activity activity) {
		Utils.logI("Activity started: " + activity.getClass().getSimpleName());
	}

	public static void activityDestroyed(Activity activity) {
		Utils.logI("Activity destroyed: " + activity.getClass().getSimpleName());
	}

	public static void taskStarted(AsyncTask<?, ?, ?> task) {
		Utils.logI("Task started: " + task.getClass().getSimpleName());
	}

	public static void taskFinished(AsyncTask<?, ?, ?> task) {
		Utils.logI("Task finished: " + task.getClass().getSimpleName());
	}

}
