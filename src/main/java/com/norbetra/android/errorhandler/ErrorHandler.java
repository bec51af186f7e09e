/*
 * Records errors as files in the app's private "errors" folder and uploads them later. Each
 * distinct trace text gets a hash-named .error file holding the text and a .count file holding how
 * often it occurred. Saving schedules ErrorSenderService through AlarmManager for the last send
 * time plus the interval. The service calls the static send, which posts each stored error with
 * device and package details through ErrorSender, deletes its files, stores the send time and
 * reschedules after a failure. Constructing an ErrorHandler also installs it as the default
 * uncaught exception handler, chaining to the previous handler.
 */
package com.norbetra.android.errorhandler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ErrorHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler defaultHandler;
	private ErrorDisplayer errorDisplayer;
	private long sendingIntervalMs;
	private String logTag;
	protected String url;
	protected Context context;

	/**
	 * Device and package details posted with every error; initExtra fills them once per process
	 * and they are reused afterwards.
	 */
	protected static Map<String, String> extra;

	public ErrorHandler(Context context, ErrorDisplayer errorDisplayer, long sendingIntervalMs,
			String url, String logTag)
	{
		this.context = context;
		this.errorDisplayer = errorDisplayer;
		this.sendingIntervalMs = sendingIntervalMs;
		this.url = url;
		this.logTag = logTag;

		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Installation is skipped when an ErrorHandler is already the default, so a second
		// instance does not wrap the first.
		if (!(defaultHandler instanceof ErrorHandler)) Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Null errors are ignored. Logging always happens, while storing for upload and showing
	 * through the displayer are each optional.
	 */
	public void handle(Throwable error, boolean save, boolean show)
	{
		if (error == null) return;
		log(error);
		if (save) save(error);
		if (show) show(error);
	}

	public void send() throws Exception
	{
		ErrorHandler.send(context, sendingIntervalMs, url);
	}

	public List<ErrorData> getErrorsToSend() throws Exception
	{
		return getErrorsToSend(context);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error)
	{
		// The error is stored before being passed to the previous handler, which on Android
		// normally ends the process.
		save(error);
		if (defaultHandler != null) defaultHandler.uncaughtException(thread, error);
	}

	private void log(Throwable error)
	{
		Log.e(logTag, error.getMessage(), error);
	}

	private void show(Throwable error)
	{
		if (errorDisplayer != null) errorDisplayer.display(context, error);
	}

	public void save(Throwable error)
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		// Walks the cause chain, printing each throwable's trace followed by a blank line.
		for (Throwable current = error; current != null; current = current.getCause())
		{
			current.printStackTrace(printWriter);
			printWriter.append("\n\n");
		}
		save(stringWriter.toString());
	}

	public void save(String error)
	{
		try
		{
			File folder = new File(context.getFilesDir(), "errors");
			if (!folder.exists()) folder.mkdir();

			// Identical text gives the same hash, so a repeated error reuses its files and only
			// bumps the counter. For example, a third occurrence turns a count file holding "2"
			// into "3".
			int hash = error.hashCode();

			File errorFile = new File(folder, hash + ".error");
			File countFile = new File(folder, hash + ".count");

			// The trace is written only on the first occurrence; later ones leave the .error file
			// unchanged.
			if (!errorFile.exists())
			{
				FileWriter fw = new FileWriter(errorFile);
				try
				{
					fw.write(error);
				}
				finally
				{
					fw.close();
				}
			}

			int count = 0;
			if (countFile.exists()) count = Integer.parseInt(readFileContent(countFile)
					.trim());

			FileWriter fw = new FileWriter(countFile);
			try
			{
				fw.write(Integer.toString(++count));
			}
			finally
			{
				fw.close();
			}
			// Each save reschedules the upload; with an equal PendingIntent, AlarmManager replaces
			// the earlier alarm instead of adding another.
			alarmService(context, sendingIntervalMs, url);
		}
		catch (Throwable e)
		{
			// Failures while saving are only logged, so error handling itself never throws.
			log(e);
		}
	}

	/**
	 * The trigger time is the last send time plus the interval. For example, a send at 1,000,000
	 * ms with a 3,600,000 ms interval gives 4,600,000. With no recorded send the base is 0, so the
	 * time is already past and the alarm fires at once; the logged delay is clamped to zero.
	 */
	protected static void alarmService(Context context, long sendingIntervalMs, String url)
	{
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		long nextSend = preferences.getLong("ErrorHandler.sent", 0) + sendingIntervalMs;
		Intent intent = new Intent(context, ErrorSenderService.class);
		intent.putExtra(ErrorSenderService.EXTRA_URL, url);
		Log.i("ErrorHandler", "Schedule service "
				+ Math.max(0, nextSend - System.currentTimeMillis()) + " ms later");

		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, nextSend, pendingIntent);
	}

	/**
	 * Reads the whole file as UTF-8 text; a missing file yields an empty string instead of an
	 * exception.
	 */
	protected static String readFileContent(final File file) throws IOException
	{
		if (!file.exists()) return "";
		final Writer result = new StringWriter();
		final char[] buf = new char[1024];
		Reader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
					"UTF-8"));
			while (true)
			{
				final int len = reader.read(buf);

				if (len == -1)
				{
					break;
				}
				result.write(buf, 0, len);
			}
			result.close();
		}
		finally
		{
			if (reader != null) reader.close();
		}
		return result.toString();
	}

	/**
	 * Pairs every .error file with its .count file; a missing folder or a null listing gives an
	 * empty list.
	 */
	protected static List<ErrorData> getErrorsToSend(Context context) throws Exception
	{
		List<ErrorData> result = new LinkedList<ErrorData>();
		File folder = new File(context.getFilesDir(), "errors");
		if (folder.exists())
		{
			File[] errorFiles = folder.listFiles(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String filename)
				{
					return filename.endsWith(".error");
				}
			});
			if (errorFiles != null)
			{
				for (File errorFile : errorFiles)
				{
					// Maps "123.error" to "123.count" by replacing the first ".error" in the name.
					File countFile = new File(folder, errorFile.getName().replaceFirst(
							"\\.error", "\\.count"));
					result.add(new ErrorData(errorFile, countFile));
				}
			}
		}
		return result;
	}

	/**
	 * Posts the stored errors and deletes each error's two files right after its post. The first
	 * failure stops the loop, so the remaining errors stay on disk for the next run. With a null
	 * url nothing is posted, but the files are still deleted.
	 */
	protected static void send(Context context, long sendingIntervalMs, String url)
			throws Exception
	{
		List<ErrorData> errors = getErrorsToSend(context);
		boolean ok = true;
		if (!errors.isEmpty())
		{
			initExtra(context);
			Log.d("ErrorHandler", "Send error logs: " + errors.size());
			ErrorSender sender = new ErrorSender(url);
			try
			{
				for (ErrorData errorData : errors)
				{
					if (url != null) sender.send(errorData, extra);
					errorData.countFile.delete();
					errorData.errorFile.delete();
				}
			}
			catch (Throwable e)
			{
				ok = false;
			}
		}
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// The time is recorded whether or not posting succeeded, so the next alarm is set one
		// interval after this attempt.
		editor.putLong("ErrorHandler.sent", System.currentTimeMillis());
		editor.commit();

		if (!ok)
		{
			Log.i("ErrorHandler", "Sending failed, try again later");
			// After a failure, the upload is retried one interval after this attempt.
			alarmService(context, sendingIntervalMs, url);
		}

	}

	protected static void initExtra(Context context)
	{
		// Runs only while extra is null. If a step throws, extra keeps the entries added before
		// the failure and is not rebuilt, because it is no longer null.
		if (extra == null)
			try
			{
				extra = new HashMap<String, String>();

				// application environment data
				extra.put("build_manufacturer", android.os.Build.MANUFACTURER);
				extra.put("build_model", android.os.Build.MODEL);
				extra.put("android_version_release", android.os.Build.VERSION.RELEASE);
				extra.put("android_version_sdk", Integer
						.toString(android.os.Build.VERSION.SDK_INT));
				extra.put("locale", context.getResources().getConfiguration().locale
						.toString());

				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				extra.put("package_name", pi.packageName);
				extra.put("package_version_name", pi.versionName);
				extra
						.put("package_version_code", Integer.toString(pi
								.versionCode));

				// ROM version from the system build properties
				StringTokenizer tk = new StringTokenizer(ErrorHandler
						.readFileContent(new File("/system/build.prop")), "\n");
				while (tk.hasMoreTokens())
				{
					String line = tk.nextToken();
					// Takes the value after the 14-character "ro.modversion=" prefix. A missing
					// build.prop reads as empty text, so no rom entry is added.
					if (line.startsWith("ro.modversion="))
						extra.put("rom", line.substring(14));
				}
			}
			catch (Throwable e)
			{
				// Ignore
			}
	}
}
