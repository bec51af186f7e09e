/*
 * Android service that, on each start request, refreshes the widgets' auto listeners in service
 * mode and stops itself when the returned updater holds no widget ids.
 */
package com.norbetra.android.elixir.widgets;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

/**
 * Service that refreshes the widgets' auto listeners and stops itself when
 * there are no widgets.
 */
public class WidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only through start
		// requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Utils.logI("WidgetService created");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Utils.logI("WidgetService destroyed");

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Utils.logI("WidgetService onStartCommand");

		WidgetUpdater widgetUpdater = WidgetUtil.refreshAutoListeners(this, true, WidgetRunningType.RUNNING_IN_SERVICE);
		// An empty id list means there are no widgets to serve, so the service stops.
		if (widgetUpdater.getWidgetIds().isEmpty()) {
			Utils.logI("No widgets -> stop self");
			stopSelf();
		}

		// The restart policy is left to the default from Service.
		return super.onStartCommand(intent, flags, startId);
	}

}
