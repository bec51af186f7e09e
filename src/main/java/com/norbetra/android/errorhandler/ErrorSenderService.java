/*
 * Uploads stored errors on the IntentService worker thread whenever the alarm from ErrorHandler
 * fires, using the URL carried in the intent and one hour as the retry interval.
 */
package com.norbetra.android.errorhandler;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

public class ErrorSenderService extends IntentService
{
	public static String EXTRA_URL = "URL";

	public ErrorSenderService()
	{
		super("ErrorSender");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			String url = intent.getStringExtra(EXTRA_URL);
			ErrorHandler.send(this, DateUtils.HOUR_IN_MILLIS, url);
		}
		catch (Exception e)
		{
			// Exceptions that escape send are only logged, so no retry is scheduled for them.
			Log.e("ErrorHandler", e.getMessage(), e);
		}
	}

}
