/*
 * Groups the process and service records that share one process id and presents them as a single
 * application entry. Callers create it with a pid and add records, then read the label, icon and
 * system flag. Those values come from the application resolved from the package of the first
 * record. The label is cached on first read, so records added later do not change it. Sorting and
 * toString both use that label.
 */
package com.norbetra.android.elixir.version.data;

import android.content.Context;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.util.Utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RunningData implements Comparable<RunningData> {

	protected Context context;
	protected PackageApi api;
	protected int pid;
	protected ApplicationData appData;
	/**
	 * Records are kept in the order they were added; getPackageName reads only the first one.
	 */
	protected List<RunningAppProcessData> processData = new LinkedList<RunningAppProcessData>();
	protected List<RunningServiceData> serviceData = new LinkedList<RunningServiceData>();
	/**
	 * Cached label, null until getApplicationLabel first runs.
	 */
	protected String applicationLabel;

	public RunningData(Context context, int pid) {
		super();
		this.context = context;
		this.api = ApiHandler.getPackage(context);
		this.pid = pid;
	}

	public int getPid() {
		return pid;
	}

	public void addData(RunningAppProcessData data) {
		processData.add(data);
	}

	public void addData(RunningServiceData data) {
		serviceData.add(data);
	}

	public List<RunningAppProcessData> getProcesses() {
		return processData;
	}

	public List<RunningServiceData> getServices() {
		return serviceData;
	}

	/**
	 * A null lookup result is not cached, so the lookup repeats on each call until it finds an
	 * application.
	 */
	public ApplicationData getApplicationData() {
		if (appData == null)
			appData = api.getApplication(getPackageName());
		return appData;
	}

	/**
	 * Computed once. It uses the application label, or the package name when the label is empty,
	 * with the Google Maps prefix shortened to "maps:".
	 */
	public String getApplicationLabel() {
		if (applicationLabel == null) {
			ApplicationData appData = getApplicationData();
			CharSequence name = null;
			if (appData != null)
				name = api.getApplicationLabel(appData.getInfo());
			if (Utils.isEmpty(name))
				name = getPackageName();
			// A failure while shortening the prefix is ignored and the unshortened name is kept.
			try {
				name = name.toString().replaceAll("com.google.android.apps.maps:", "maps:");
			} catch (Throwable e) {
				;
			}
			applicationLabel = name.toString();
		}
		return applicationLabel;
	}

	/**
	 * Always asks for image data with the URI flag set to false, and falls back to the platform's
	 * default app icon.
	 */
	public ImageData getApplicationIcon() {
		ApplicationData appData = getApplicationData();
		if (appData != null)
			return appData.getImageData(false);
		return new ImageData(android.R.drawable.sym_def_app_icon);
	}

	/**
	 * Takes the package from the first process record, else from the first service record, else
	 * returns null.
	 */
	public String getPackageName() {
		Iterator<RunningAppProcessData> iterator = processData.iterator();
		if (iterator.hasNext())
			return iterator.next().getPackageName();

		Iterator<RunningServiceData> iterator2 = serviceData.iterator();
		if (iterator2.hasNext())
			return iterator2.next().getPackageName();

		return null;
	}

	/**
	 * An entry with no resolvable application counts as a system entry.
	 */
	public boolean isSystem() {
		ApplicationData appData = getApplicationData();
		return appData == null || appData.isSystem();
	}

	@Override
	public String toString() {
		return getApplicationLabel();
	}

	/**
	 * Orders entries by label with String.compareTo, which is case-sensitive, so "Zoo" sorts
	 * before "apple".
	 */
	@Override
	public int compareTo(RunningData another) {
		return getApplicationLabel().compareTo(another.getApplicationLabel());
	}

}
