package com.norbetra.android.errorhandler;

import android.content.Context;

/**
 * Shows a handled error to the user.
 */
public interface ErrorDisplayer
{
	void display(Context context, Throwable error);
}
