/*
 * Looks up installed applications and activities through PackageManager and wraps them in data
 * objects. It also calls hidden PackageManager methods by reflection to measure and to free app
 * cache. Those hidden calls report back later through Binder observer stubs, so each caller
 * creates its own lock, holds it while starting the call and waits on it until the observer's
 * callback notifies. getCacheSize runs one such blocking size query for each installed package and
 * adds up the results.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageStatsData;
import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.elixir.version.data.v7.ActivityData7;
import com.norbetra.android.elixir.version.data.v7.ApplicationData7;
import com.norbetra.android.elixir.version.data.v7.PackageStatsData7;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Features supported since API 7.
 */
public class PackageApi7 implements PackageApi
	{
	
	protected Context context;
	
	protected PackageManager manager;
	
	public PackageApi7(Context context)
		{
		this.context = context;
		this.manager = context.getPackageManager();
		}
	
	@Override
	public ApplicationData getApplication(String packageName)
		{
		try
			{
			// An unknown package gives null instead of throwing.
			return createApplicationData(manager.getApplicationInfo(packageName, 0));
			}
		catch (PackageManager.NameNotFoundException e)
			{
			return null;
			}
		}
	
	protected ApplicationData createApplicationData(ApplicationInfo applicationInfo)
		{
		return new ApplicationData7(context, applicationInfo);
		}
	
	@Override
	public CharSequence getApplicationLabel(ApplicationInfo applicationInfo)
		{
		try
			{
			// Any failure while loading the label is replaced by an empty string.
			return manager.getApplicationLabel(applicationInfo);
			}
		catch (Exception ex)
			{
			return "";
			}
		}
	
	@Override
	public ActivityData getActivity(ComponentName componentName)
		{
		try
			{
			return createActivityData(manager.getActivityInfo(componentName, 0));
			}
		catch (PackageManager.NameNotFoundException e)
			{
			return null;
			}
		}
	
	protected ActivityData createActivityData(ActivityInfo activityInfo)
		{
		return new ActivityData7(context, activityInfo);
		}
	
	@Override
	public void clearAllCache() throws Exception
		{
		final Object lock = new Object();
		// The lock is held from before the calls until wait, so a callback that arrives early
		// blocks in its own synchronized block and cannot notify before this thread waits; wait
		// releases the lock while blocked.
		synchronized (lock)
			{
			IPackageDataObserver observer = new PackageDataListener(lock);

			OsApi os = ApiHandler.getOs(context);
			StorageData internal = os.getStorageData(os.getInternalMemoryPath());
			StorageData external = os.getStorageData(os.getExternalPath());
			// A hidden method found by reflection; if it is missing or the invoke fails, the
			// exception propagates to the caller.
			Method freeStorageAndNotifyMethod = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", Long.TYPE,
					IPackageDataObserver.class);

			// Each volume's total size is requested as the space to free, so the system clears as
			// much cache there as it can; both requests share the same observer.
			freeStorageAndNotifyMethod.invoke(manager, internal.getTotalSpace(), observer);
			freeStorageAndNotifyMethod.invoke(manager, external.getTotalSpace(), observer);
			// Waits with no timeout and returns after the first notification, whichever request
			// completes first.
			lock.wait();
			}
		}
	
	/**
	 * Wakes the thread waiting in clearAllCache on the shared lock, whether or not the removal
	 * succeeded.
	 */
	public static class PackageDataListener extends IPackageDataObserver.Stub
		{
		protected Object lock;

		public PackageDataListener(Object lock)
			{
			this.lock = lock;
			}

		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException
			{
			synchronized (lock)
				{
				lock.notifyAll();
				}
			}
		}
	
	@Override
	public long[] getCacheSize()
		{
		// Index 0 adds up internal cache bytes and index 1 external cache bytes over all installed
		// packages; packages whose stats cannot be read are skipped.
		long[] cacheSize = { 0, 0 };
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> allPackages = manager.getInstalledPackages(0);
		for (PackageInfo pInfo : allPackages)
			{
			// Each call blocks until the system reports that package's sizes.
			PackageStatsData data = getPackageStats(pInfo.packageName);
			if (data != null)
				{
				cacheSize[0] += data.getCacheSize();
				cacheSize[1] += data.getExternalCacheSize();
				}
			}
		return cacheSize;
		}

	@Override
	public PackageStatsData getPackageStats(String packageName)
		{
		final Object lock = new Object();
		// Uses the same handshake as clearAllCache: the lock is held until wait, so the listener's
		// notify cannot be lost.
		synchronized (lock)
			{
			try
				{
				PackageStatsListener listener = new PackageStatsListener(lock);

				Method getPackageSizeInfoMethod = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);
				getPackageSizeInfoMethod.invoke(manager, packageName, listener);
				lock.wait();
				// A callback without a stats object gives null; any exception, including a
				// reflection failure or an interrupted wait, is logged and gives null.
				if (listener.result != null)
					return createData(listener.result);
				}
			catch (Throwable e)
				{
				Utils.log(e);
				}
			}
		return null;
		}
	
	protected PackageStatsData createData(PackageStats stats)
		{
		return new PackageStatsData7(context, stats);
		}
	
	public static class PackageStatsListener extends IPackageStatsObserver.Stub
		{
		/**
		 * Set by the callback before it takes the lock and notifies, so the waiting thread sees it
		 * once wait returns.
		 */
		protected PackageStats result;
		protected Object lock;

		public PackageStatsListener(Object lock)
			{
			this.lock = lock;
			}

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
			{
			this.result = pStats;
			synchronized (lock)
				{
				lock.notifyAll();
				}
			}

		}
	}
