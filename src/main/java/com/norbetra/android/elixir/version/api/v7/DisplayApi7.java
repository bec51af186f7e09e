/*
 * Reads and writes screen settings through the system settings provider and wraps the default
 * display in a data object. Brightness is handled as a percentage of a maximum raw value kept in a
 * string preference (default 255). Both setters write only when SettingsUtils.checkCanWrite agrees
 * and otherwise log a warning.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ContentResolver;
import android.content.Context;
import android.view.WindowManager;

import com.norbetra.android.elixir.version.api.DisplayApi;
import com.norbetra.android.elixir.version.data.DisplayData;
import com.norbetra.android.elixir.version.data.v7.DisplayData7;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.SettingsUtils;
import com.norbetra.android.util.Utils;

/**
 * Features supported since API 7.
 */
public class DisplayApi7 implements DisplayApi
	{
	
	/**
	 * Preference key for the raw brightness value that counts as 100 percent.
	 */
	protected static String PREF_BRIGHTNESS_MAX = "brightnessMax";
	
	protected Context context;
	protected WindowManager manager;
	protected ContentResolver resolver;
	
	public DisplayApi7(Context context)
		{
		this.context = context;
		this.manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.resolver = context.getContentResolver();
		}
	
	@Override
	public DisplayData getDisplayData()
		{
		return new DisplayData7(context, manager.getDefaultDisplay());
		}

	@Override
	public Long getScreenOffTimeoutMs()
		{
		// Integer.MIN_VALUE marks a missing setting, so an absent timeout comes back as null
		// rather than as a number.
		long ret = android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
				Integer.MIN_VALUE);
		if (ret == Integer.MIN_VALUE)
			return null;
		else
			return ret;
		}

	@Override
	public void setScreenOffTimeout(int screenOffTimeout)
		{
		if (SettingsUtils.checkCanWrite(context, true))
			android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout);
		else
			Utils.logW("Can't write system settings");
		}

	@Override
	public int getBrightnessPercent()
		{
		// A missing brightness setting reads as 0; with the default maximum, a stored 128 gives
		// round(50.2) = 50 percent. A non-numeric maximum preference throws NumberFormatException.
		int brightness = android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
		int max = Integer.parseInt(PreferencesUtil.getString(context, PREF_BRIGHTNESS_MAX, "255"));
		return Math.round(brightness * 100.0f / max);
		}

	@Override
	public void setBrightnessPercent(int percent)
		{
		if (SettingsUtils.checkCanWrite(context, true))
			{
			int max = Integer.parseInt(PreferencesUtil.getString(context, PREF_BRIGHTNESS_MAX, "255"));
			// Reverses getBrightnessPercent: 50 percent of 255 is 127.5, which rounds to 128.
			int brightness =  Math.round((float) (max * percent) / 100.0f);
			android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
			}
		else
			Utils.logW("Can't write system settings");
		}

	@Override
	public boolean getHasScreenBrightnessMode()
		{
		// not available on API 7
		return false;
		}
	}
