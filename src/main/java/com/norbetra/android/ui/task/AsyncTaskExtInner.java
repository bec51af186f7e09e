/*
 * A task that acts as its own listener, so subclasses implement only background and process. A
 * stored error goes to Utils.handleError with the sendError and showError flags; otherwise process
 * receives the result on the UI thread, even when it is null. The shorter constructors default to
 * an empty name and to true for the dialog, sending and showing errors.
 */
package com.norbetra.android.ui.task;

import android.content.Context;

import com.norbetra.android.util.Utils;

public abstract class AsyncTaskExtInner<Result> extends AsyncTaskExt<Void, Result> implements AsyncTaskExt.AsyncTaskExtListener<Void, Result> {

	protected boolean sendError;
	protected boolean showError;

	public AsyncTaskExtInner(Context context) {
		this(context, "");
	}

	public AsyncTaskExtInner(Context context, String name) {
		this(context, name, true, true, true);
	}

	public AsyncTaskExtInner(Context context, String name, boolean showProgressDialog, boolean sendError, boolean showError) {
		super(context, name, null, showProgressDialog);
		this.sendError = sendError;
		this.showError = showError;
		// This runs while the task is still in the init state, so setListener fires no callback
		// yet.
		setListener(this);
	}

	protected abstract Result background() throws Exception;

	@Override
	protected Result executeInBackground() throws Exception {
		return background();
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, Result> task) {
	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, Result> task, Result result, Throwable error) {
		if (error != null) Utils.handleError(context, error, sendError, showError);
		else process(result);
	}

	protected abstract void process(Result result);
}
