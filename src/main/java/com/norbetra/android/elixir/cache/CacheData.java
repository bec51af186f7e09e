/*
 * Caches one value per instance and re-reads it through the subclass's readValue once it is older
 * than a given age. All methods synchronize on the instance, so reads, refreshes and clears do not
 * interleave.
 */
package com.norbetra.android.elixir.cache;

import android.content.Context;

import com.norbetra.android.util.Utils;

public abstract class CacheData<T>
{

	protected T value;
	protected long lastRefreshTime;

	protected boolean errorReported = false;

	protected abstract T readValue(Context context);

	public synchronized void clear()
	{
		// A zero timestamp counts as stale for any realistic age, so the next getValue reloads and
		// getValueIfFresh returns null.
		lastRefreshTime = 0;
		value = null;
	}

	public synchronized T getValue(Context context, long maxAgeMillis)
	{
		long now = System.currentTimeMillis();
		if (now - lastRefreshTime > maxAgeMillis)
		{
			try
			{
				value = readValue(context);
				lastRefreshTime = now;
			} catch (Throwable t)
			{
				// On failure the timestamp is left unchanged, so the next call retries and the
				// old, possibly null, value is returned. Only the first failure of an instance is
				// reported.
				if (!errorReported)
				{
					Utils.handleError(context, t, true, false);
					errorReported = true;
				}
			}
		}
		return value;
	}

	public synchronized T getValueIfFresh(long maxAgeMillis)
	{
		long now = System.currentTimeMillis();
		if (now - lastRefreshTime > maxAgeMillis)
			return null;
		else
			return value;
	}

	public synchronized void setValue(T value)
	{
		this.value = value;
		this.lastRefreshTime = System.currentTimeMillis();
	}

}
