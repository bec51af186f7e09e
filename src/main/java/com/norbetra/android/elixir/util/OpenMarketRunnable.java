/*
 * Wraps Utils.openMarketIntent for one package in a Runnable, holding the context and package name
 * until run is called.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;

public class OpenMarketRunnable implements Runnable {

	protected Context context;

	protected String packageName;

	public OpenMarketRunnable(Context context, String packageName) {
		super();
		this.context = context;
		this.packageName = packageName;
	}

	public void run() {
		Utils.openMarketIntent(context, packageName);
	}

}
