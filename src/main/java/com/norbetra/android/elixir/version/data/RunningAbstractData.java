/*
 * Base class for running items whose owning application is found from a package name that a
 * subclass supplies. The application data is looked up through the package API and cached, then
 * reused for the label, the icon and the system check. Subclasses also supply a fallback name for
 * when no usable label exists.
 */
package com.norbetra.android.elixir.version.data;

import android.content.Context;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.util.Utils;

public abstract class RunningAbstractData {

	protected Context context;
	/**
	 * Cached lookup result; while it stays null, each call to getApplicationData repeats the
	 * lookup.
	 */
	private ApplicationData appData;
	protected PackageApi api;

	public RunningAbstractData(Context context) {
		super();
		this.context = context;
		this.api = ApiHandler.getPackage(context);
	}

	public ApplicationData getApplicationData() {
		if (appData == null)
			appData = api.getApplication(getPackageName());
		return appData;
	}

	public String getApplicationLabel() {
		ApplicationData appData = getApplicationData();
		CharSequence name = null;
		if (appData != null)
			name = api.getApplicationLabel(appData.getInfo());
		// Falls back to the default name when no application is found or its label is empty; a
		// Google Maps package prefix is then shortened to "maps:".
		if (Utils.isEmpty(name))
			name = getDefaultName();
		return name.toString().replaceAll("com.google.android.apps.maps:", "maps:");
	}

	public ImageData getApplicationIcon(boolean preferUri) {
		ApplicationData appData = getApplicationData();
		if (appData != null)
			return appData.getImageData(preferUri);
		// With no application data, the platform's default app icon is used.
		return new ImageData(android.R.drawable.sym_def_app_icon);
	}

	public abstract String getPackageName();

	protected abstract String getDefaultName();

	/**
	 * An item with no resolvable application counts as a system item.
	 */
	public boolean isSystem() {
		ApplicationData appData = getApplicationData();
		return appData == null || appData.isSystem();
	}

}
