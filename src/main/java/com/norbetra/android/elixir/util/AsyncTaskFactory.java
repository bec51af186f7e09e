/*
 * Keeps a context for subclasses that create a new AsyncTask on each call, since an AsyncTask runs
 * only once.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;
import android.os.AsyncTask;

public abstract class AsyncTaskFactory<Params, Progress, Result> {

	protected Context context;
	
	public AsyncTaskFactory(Context context) {
		super();
		this.context = context;
	}

	public abstract AsyncTask<Params, Progress, Result> newInstance();

}
