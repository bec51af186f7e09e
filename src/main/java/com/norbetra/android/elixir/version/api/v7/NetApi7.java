/*
 * Reports Wi-Fi and mobile network state through ConnectivityManager, wrapping each NetworkInfo in
 * a data object, and answers whether any allowed network type is connected. WiMAX is not offered
 * here and always yields null.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbetra.android.elixir.version.api.NetApi;
import com.norbetra.android.elixir.version.data.NetworkData;
import com.norbetra.android.elixir.version.data.v7.NetworkData7;

/**
 * Features supported since API 7.
 */
public class NetApi7 implements NetApi
	{
	
	protected Context context;
	protected ConnectivityManager manager;
	
	public NetApi7(Context context)
		{
		this.context = context;
		this.manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	
	@Override
	public NetworkData getMobileNetworkData()
		{
		return createNetworkData(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		}
	
	@Override
	public NetworkData getWiMAXNetworkData()
		{
		// not supported on v7
		return null;
		}
	
	@Override
	public NetworkData getWifiNetworkData()
		{
		return createNetworkData(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		}
	
	/**
	 * Null when the device has no network of the requested type, so callers must check the result
	 * before using it.
	 */
	protected NetworkData createNetworkData(NetworkInfo networkInfo)
		{
		if (networkInfo == null)
			return null;
		else
			return new NetworkData7(context, networkInfo);
		}
	
	@Override
	public boolean isConnected(boolean wifi, boolean mobile)
		{
		NetworkData data;
		
		// Each type's data is fetched whatever its flag says; the flag only decides whether that
		// connection counts.
		data = getWifiNetworkData();
		if (wifi)
			if (data != null && data.isConnected())
				return true;
		
		data = getMobileNetworkData();
		if (mobile)
			if (data != null && data.isConnected())
				return true;
		
		// WiMAX is counted under the mobile flag.
		data = getWiMAXNetworkData();
		if (mobile)
			if (data != null && data.isConnected())
				return true;
		
		return false;
		}
	
	@Override
	public boolean isBackgroundDataEnabled()
		{
		return manager.getBackgroundDataSetting();
		}

	}
