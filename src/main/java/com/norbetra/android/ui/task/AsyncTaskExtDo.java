package com.norbetra.android.ui.task;

import android.content.Context;

/**
 * A task with no result: doIt runs in the background, process runs afterwards on success.
 */
public abstract class AsyncTaskExtDo extends AsyncTaskExtInner<Void> {

	public AsyncTaskExtDo(Context context) {
		super(context);
	}

	public abstract void doIt() throws Exception;

	@Override
	protected Void background() throws Exception {
		doIt();
		return null;
	}

	@Override
	protected void process(Void result) {
	}

}
