/*
 * Shows an error as an alert dialog containing its class name and, when present, its message, with
 * an OK button that only dismisses it.
 */
package com.norbetra.android.errorhandler;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Displays exception as dialog.
 */
public class ErrorDisplayerDialogImpl implements ErrorDisplayer
{
	@Override
	public void display(Context context, Throwable error)
	{
		// Produces text such as "java.io.IOException: disk full"; a null or empty message leaves
		// only the class name.
		StringBuilder message = new StringBuilder(error.getClass().getName());

		String errorMessage = error.getMessage();
		if (errorMessage != null && errorMessage.length() > 0)
			message.append(": ").append(errorMessage);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message.toString());
		builder.setPositiveButton(android.R.string.ok, null);
		try
		{
			// A failure from show, such as a context that cannot host a dialog, is dropped so
			// displaying an error never raises another one.
			builder.show();
		}
		catch (Throwable e)
		{
			// Ignore
		}
	}
}
