/*
 * Wraps TelephonyManager to tell whether telephony exists, to report data state, SIM state and the
 * device id, and to add or remove phone state listeners. Traffic counters are not offered:
 * getTrafficInBytes gives null and isStatAvailable gives false.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.util.Utils;

/**
 * Features supported since API 7.
 */
public class TelephonyApi7 implements TelephonyApi
	{
	protected Context context;
	protected TelephonyManager manager;
	
	public TelephonyApi7(Context context)
		{
		this.context = context;
		this.manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	
	@Override
	public boolean isAvailable()
		{
		// any sign of a phone type, a network type or the telephony feature counts
		try
			{
			// Any throwable from these queries makes the method report that telephony is
			// unavailable.
			return (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
					|| manager.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN || context.getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
			}
		catch (Throwable e)
			{
			return false;
			}
		}

	@Override
	public boolean isDataConnected()
		{
		return manager.getDataState() == TelephonyManager.DATA_CONNECTED;
		}
	
	@Override
	public String getDeviceId()
		{
		return manager.getDeviceId();
		}
	
	@Override
	public int getSimState()
		{
		return manager.getSimState();
		}
	
	@Override
	public void registerListener(PhoneStateListener listener, int events)
		{
		// events is a bit mask of PhoneStateListener constants; the listener receives those
		// callbacks until it is unregistered.
		manager.listen(listener, events);
		Utils.logI("Listener registered: " + listener);
		}
	
	@Override
	public void unregisterListener(PhoneStateListener listener)
		{
		// A null listener is ignored; listening with LISTEN_NONE stops every event for that
		// listener.
		if (listener != null)
			{
			manager.listen(listener, PhoneStateListener.LISTEN_NONE);
			Utils.logI("Listener unregistered: " + listener);
			}
		}
	
	@Override
	public Long getTrafficInBytes()
		{
		return null;
		}

	@Override
	public boolean isStatAvailable()
		{
		return false;
		}
	
	}
