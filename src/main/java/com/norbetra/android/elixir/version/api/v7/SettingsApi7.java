/*
 * Reads the device's ANDROID_ID from the secure system settings through the content resolver
 * captured in the constructor; the provider returns null when the setting is absent.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ContentResolver;
import android.content.Context;

import com.norbetra.android.elixir.version.api.SettingsApi;

/**
 * Features supported since API 7.
 */
public class SettingsApi7 implements SettingsApi
	{
	
	protected Context context;
	protected ContentResolver resolver;
	
	public SettingsApi7(Context context)
		{
		this.context = context;
		this.resolver = context.getContentResolver();
		}
	
	@Override
	public CharSequence getAndroidId()
		{
		return android.provider.Settings.Secure.getString(resolver, android.provider.Settings.Secure.ANDROID_ID);
		}
	}
