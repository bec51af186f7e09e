package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.DevicePolicyApi;

/**
 * At this API level every operation is a no-op and every query reports false, so callers must
 * treat device administration as unavailable.
 */
public class DevicePolicyApi7 implements DevicePolicyApi
	{
	
	protected Context context;
	
	public DevicePolicyApi7(Context context)
		{
		this.context = context;
		}

	@Override
	public void lockScreen()
		{
		// nothing to do
		}
	
	@Override
	public boolean resetPassword(String password)
		{
		// nothing to do
		return false;
		}
	
	@Override
	public boolean isDeviceAdministrator()
		{
		// nothing to do
		return false;
		}
	
	@Override
	public void requestDeviceAdministratorPermission()
		{
		// nothing to do
		}

	@Override
	public void removeDeviceAdministratorPermission()
		{
		// nothing to do
		}
	}
