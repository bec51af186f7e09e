/*
 * Extends AsyncTask so that background work may throw: any throwable is kept and passed to a
 * listener together with the result. It tracks init, started and finished states and shows an
 * optional progress dialog while running. A new listener can be attached at any time, and if the
 * task has already finished the outcome is replayed to it.
 */
package com.norbetra.android.elixir.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norbetra.android.ui.event.EventHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.UIUtils;

public abstract class AsyncTaskExt<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public static interface AsyncTaskExtListener<Params, Progress, Result> {

		public void onTaskPreExecute(AsyncTaskExt<Params, Progress, Result> task);

		/**
		 * On failure the result is null and error holds the throwable; on success error is null.
		 */
		public void onTaskPostExecute(AsyncTaskExt<Params, Progress, Result> task, Result result, Throwable error);

	}

	protected static int STATE_INIT = 0;

	protected static int STATE_STARTED = 1;

	protected static int STATE_FINISHED = 2;

	/**
	 * Moves from init to started in onPreExecute and to finished in onPostExecute.
	 */
	private int state = STATE_INIT;

	private Result result;

	private Throwable error;

	protected Context context;

	protected AsyncTaskExtListener<Params, Progress, Result> listener;

	private boolean showProgressDialog;

	private ProgressDialog progressDialog;

	public AsyncTaskExt(Context context, AsyncTaskExtListener<Params, Progress, Result> listener, boolean showProgressDialog) {
		super();
		this.context = context;
		this.listener = listener;
		this.showProgressDialog = showProgressDialog;
	}

	/**
	 * True only before execution has begun.
	 */
	public boolean canStarted() {
		return state == STATE_INIT;
	}

	@Override
	protected void onPreExecute() {
		state = STATE_STARTED;
		if (listener != null) listener.onTaskPreExecute(this);
		showProgressDialog();
	}

	protected abstract Result executeInBackground(Params... params) throws Exception;

	@Override
	protected Result doInBackground(Params... params) {
		// Every throwable, errors included, is caught and stored, and null is then returned as the
		// result.
		try {
			EventHandler.taskStarted(this);
			return executeInBackground(params);
		} catch (Throwable t) {
			setError(t);
		} finally {
			// Runs on both paths, so every start log gets a matching finish.
			EventHandler.taskFinished(this);
		}
		return null;
	}

	/**
	 * Final, so subclasses cannot bypass the state change, dialog dismissal and listener call.
	 */
	@Override
	protected final void onPostExecute(Result result) {
		state = STATE_FINISHED;
		this.result = result;
		if (progressDialog != null) {
			try {
				// Exceptions from dismiss are swallowed so that notifyCompleted still runs.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
		notifyCompleted();
	}

	protected void setError(Throwable t) {
		error = t;
	}

	protected void showProgressDialog() {
		if (showProgressDialog) progressDialog = ProgressDialog.show(context, "", context.getText(R.string.msg_please_wait), true, false);
	}

	protected void notifyCompleted() {
		if (listener != null) listener.onTaskPostExecute(this, result, error);
	}

	/**
	 * A finished task reports to the new listener at once; a running one replaces its progress
	 * dialog.
	 */
	public void setListener(AsyncTaskExtListener<Params, Progress, Result> listener) {
		this.listener = listener;
		if (state == STATE_FINISHED) notifyCompleted();
		else if (state == STATE_STARTED) {
			UIUtils.dismissDialog(progressDialog);
			showProgressDialog();
		}
	}

}
