/*
 * An AsyncTask base taking no parameters that runs executeInBackground, stores any thrown error
 * instead of propagating it, and hands result and error to a listener on the UI thread. A state
 * moves from init to started in onPreExecute and to finished in onPostExecute. This lets
 * setListener attach a listener later and get a pending progress dialog or the stored completion
 * replayed. An optional indeterminate, non-cancelable dialog stays up from pre-execute until
 * post-execute.
 */
package com.norbetra.android.ui.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.event.EventHandler;
import com.norbetra.android.util.UIUtils;

public abstract class AsyncTaskExt<Progress, Result> extends AsyncTask<Void, Progress, Result> {

	protected static int STATE_INIT = 0;
	protected static int STATE_STARTED = 1;
	protected static int STATE_FINISHED = 2;

	protected AsyncTaskExtListener<Progress, Result> listener;
	protected Context context;
	protected ProgressDialog progressDialog;
	protected String name;
	protected boolean showProgressDialog;
	protected boolean log = true;
	protected Throwable error;
	private Result result;
	private int state = STATE_INIT;

	public AsyncTaskExt(Context context, String name, AsyncTaskExtListener<Progress, Result> listener, boolean showProgressDialog) {
		this.context = context;
		this.name = name;
		this.listener = listener;
		this.showProgressDialog = showProgressDialog;
	}

	public String getName() {
		return name;
	}

	/**
	 * This returns true only until onPreExecute has run.
	 */
	public boolean canStarted() {
		return state == STATE_INIT;
	}

	@Override
	protected void onPreExecute() {
		this.state = STATE_STARTED;
		if (this.listener != null) this.listener.onTaskPreExecute(this);
		showProgressDialog();
	}

	protected abstract Result executeInBackground() throws Exception;

	@Override
	protected Result doInBackground(Void... nothing) {
		Result result;
		try {
			if (log) EventHandler.taskStarted(this);
			result = executeInBackground();
		} catch (Throwable t) {
			// taskFinished is logged on both paths, even if setError throws. A failure yields a
			// null result, with the cause kept in error.
			try {
				setError(t);
			} finally {
				if (log) EventHandler.taskFinished(this);
			}
			return null;
		}
		if (log) EventHandler.taskFinished(this);
		return result;
	}

	@Override
	protected void onProgressUpdate(Progress... messages) {
		if (messages.length > 0) {
			// Only the first progress value is used, on a new line after the please-wait text.
			// Without a dialog it is shown as a short toast.
			if (progressDialog != null) progressDialog.setMessage(context.getText(R.string.msg_please_wait) + "\n" + messages[0]);
			else {
				Toast t = Toast.makeText(context, messages[0].toString(), Toast.LENGTH_SHORT);
				t.show();
			}
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		this.state = STATE_FINISHED;
		this.result = result;
		hideProgressDialog();
		notifyCompleted();
	}

	protected void setError(Throwable error) {
		this.error = error;
	}

	protected void showProgressDialog() {
		if (showProgressDialog) progressDialog = ProgressDialog.show(context, "", context.getText(R.string.msg_please_wait), true, false);
	}

	protected void hideProgressDialog() {
		if (progressDialog != null) UIUtils.dismissDialog(progressDialog);
		progressDialog = null;
	}

	protected void notifyCompleted() {
		if (this.listener != null) this.listener.onTaskPostExecute(this, result, error);
	}

	/**
	 * Passing null hides the dialog. A listener set after completion receives onTaskPostExecute at
	 * once, and one set while running brings the dialog back. onTaskPreExecute is never replayed.
	 */
	public void setListener(AsyncTaskExtListener<Progress, Result> listener) {
		this.listener = listener;
		if (listener == null) hideProgressDialog();
		else if (state == STATE_FINISHED) notifyCompleted();
		else if (state == STATE_STARTED) showProgressDialog();
	}

	public AsyncTaskExt<Progress, Result> setLog(boolean log) {
		this.log = log;
		return this;
	}

	public interface AsyncTaskExtListener<Progress, Result> {

		void onTaskPreExecute(AsyncTaskExt<Progress, Result> task);

		void onTaskPostExecute(AsyncTaskExt<Progress, Result> task, Result result, Throwable error);

	}

}
