/*
 * Application start-up for the widget process. It sets the log tag, caches the default Bluetooth
 * adapter in a static field, starts the widget update service at the high level, and applies the
 * language chosen in preferences.
 */
package com.norbetra.android.elixir.widget;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;

import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.Locale;

public class WidgetApplication extends Application {

	public static BluetoothAdapter bluetoothAdapter;

	@Override
	public void onCreate() {
		super.onCreate();

		Utils.LOG_TAG = "Elixir2-Widgets";
		Utils.logI("Widget application created");

		// Stored statically for other code to use. The adapter is null on devices without
		// Bluetooth.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		WidgetUtil.startWidgetUpdateService(this, WidgetUpdateService.UPDATE_LEVEL_HIGH, true);

		setLocale(getBaseContext());
	}

	public static void setLocale(Context context) {
		setLocale(context, context.getResources().getConfiguration());
	}

	public static void setLocale(Context context, Configuration config) {
		String language = PreferencesUtil.getString(context, "language");
		Locale loc = Locale.getDefault();
		// A missing or empty "language" falls back to the default locale. A value such as "de"
		// becomes new Locale("de").
		config.locale = Utils.notEmpty(language) ? new Locale(language) : loc;
		// Changes the configuration of this context's resources in place, so strings loaded from
		// it afterwards use the chosen locale.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

}
