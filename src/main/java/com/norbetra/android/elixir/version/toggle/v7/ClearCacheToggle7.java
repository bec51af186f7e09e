/*
 * Clears the cache of every app in one press and reports how much space that freed. The cache size
 * is read before and after the clear, and the difference is formatted into the result message.
 * After the clear, widgets showing this toggle or internal storage are refreshed so that they show
 * the new sizes.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.elixir.version.toggle.PressToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.types.ClearCacheToggleType;
import com.norbetra.android.elixir.widgets.types.InternalStorageType;

public class ClearCacheToggle7 extends PressToggle {

	public static String ID = "CLEAR_CACHE";

	public static String TYPE_STATE_CHANGED = "CLEARCACHE_STATE_CHANGED";

	public ClearCacheToggle7() {
		super(ID, R.drawable.clear_cache, R.string.toggle_clear_cache);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		IconData icon = new IconData("clear_cache", R.drawable.clear_cache);
		// Has a fixed icon and an empty label, since a press toggle has no state to display.
		return generateStateData(icon, "");
	}

	@Override
	public String press() throws Exception {
		PackageApi api = ApiHandler.getPackage(context);
		// getCacheSize returns an array, and both of its first two entries are added into each
		// total.
		long[] before = api.getCacheSize();
		ApiHandler.getPackage(context).clearAllCache();
		long[] after = api.getCacheSize();
		WidgetBroadcastReceiver.refreshWidgetsForTypes(ClearCacheToggleType.INSTANCE, InternalStorageType.INSTANCE);
		// Clamped at zero, so if the cache grew between the two reads, the message says nothing
		// was freed instead of showing a negative size.
		long spaceFreed = Math.max(0, (before[0] + before[1]) - (after[0] + after[1]));
		return context.getString(R.string.toggle_clear_cache_cleared,
				StringUtil.getShortSpaceString(spaceFreed, 2));
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return context.getText(R.string.toggle_clear_cache_start);
	}

}
