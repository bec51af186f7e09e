/*
 * Defines a slot that shows the Nth entry of a recent application list, where N is the slot's
 * 1-based index parameter. The shared RECENT_APPLICATIONS cache builds the list of launch intents
 * from recent tasks, tops it up with packages remembered in a preference, and writes the merged
 * package list back for the next read. getKey and the device-level getValue both index into that
 * cache. getValue resolves the package to a label and icon, and the rendering getValue turns these
 * into a SlotValue with a launch PendingIntent, asking for another refresh while only the default
 * icon is known. On API 21 and later the slot needs an app with usage access.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.PackagesParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.RefreshRateParameter;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class RecentApplicationType extends SlotType<RecentApplicationType.RecentApplicationSlotValue> {

	public static String ID = "RECENT_APPLICATION";

	public static RecentApplicationType INSTANCE = new RecentApplicationType();

	public static String PREF_LAST_INDEX = "_prefRecentApplicationLastIndex";
	public static String PREF_EXCLUDED_PACKAGES = "_prefRecentApplicationExcludedPackages";
	/**
	 * Holds the package list written at the end of every cache read and read back on the next one,
	 * so apps that drop out of recent tasks keep a place after the recent ones.
	 */
	public static String PREF_OLD_PACKAGES = "_prefRecentApplicationOldPackages";
	/**
	 * The refresh rate is stored app-wide under this key, not per slot; getRefreshRateParam reads
	 * it and ignores slotData.
	 */
	public static String PREF_REFRESH_RATE = "_prefRecentApplicationRefreshRate";

	private RecentApplicationType() {
		super(ID, R.string.slottype_recent_application, new IconData(null, android.R.drawable.sym_def_app_icon));
	}

	@Override
	public boolean isAvailable(Context context) {
		// From API 21 on, availability depends on Utils.getHasAppWithUsageAccesPermission; on
		// lower levels the slot is always available.
		if (Utils.hasApi(21)) {
			return Utils.getHasAppWithUsageAccesPermission(context);
		} else
			return true;
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		// Shows a toast and then opens the usage access settings screen, whatever the current
		// state is.
		Utils.notifyToast(context, R.string.msg_app_with_usage_access, true);
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		IntentUtils.startActivity(context, intent);
	}

	@Override
	public int getLabelType(WidgetSettings widgetSettings) {
		if (widgetSettings.hideAppLabels)
			return LABEL_HIDDEN;
		else
			return LABEL_NEEDED;
	}

	/**
	 * Device-level result holding the launch intent, label, icon, and whether another refresh is
	 * wanted.
	 */
	protected static class RecentApplicationSlotValue {
		protected boolean refreshNeeded;
		protected Intent intent;
		protected CharSequence label;
		protected IconData image;

		public RecentApplicationSlotValue(boolean refreshNeeded, Intent intent, CharSequence label, IconData image) {
			super();
			this.intent = intent;
			this.refreshNeeded = refreshNeeded;
			this.label = label;
			this.image = image;
		}
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// The index is 1-based, has a minimum of 1 and defaults to 1; getIndex reads it back.
		parameters.addParameter(new NumberParameter(context, "index", R.string.param_index, Parameter.TYPE_MANDATORY, slotData, PREF_LAST_INDEX, 1).setMin(1));
		// Optional package list stored under PREF_EXCLUDED_PACKAGES, which readValue loads when
		// building the list.
		parameters.addParameter(new PackagesParameter("exclude", R.string.param_recent_applications_excluded_packages, Parameter.TYPE_OPTIONAL, PREF_EXCLUDED_PACKAGES));
	}

	@Override
	protected Parameter<Integer> getRefreshRateParameter(Context context, SlotData slotData, int defaultValue) {
		// This parameter uses the shared PREF_REFRESH_RATE preference, so every slot of this type
		// shares one rate.
		return new RefreshRateParameter("refreshrate", R.string.param_refreshrate, Parameter.TYPE_OPTIONAL, PREF_REFRESH_RATE, defaultValue);
	}

	@Override
	protected int getRefreshRateParam(Context context, SlotData slotData, int defaultValue) {
		return PreferencesUtil.getInt(context, PREF_REFRESH_RATE, defaultValue);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// While the desktop is visible, package added and removed broadcasts with the package data
		// scheme are matched, so the list can follow installs and removals.
		if (desktopIsVisible) {
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addCategory(Intent.CATEGORY_DEFAULT);
			packageFilter.addDataScheme("package");
			return packageFilter;
		} else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// 60 is passed as the default for the stored refresh rate and again as the last
		// RefreshData argument.
		return new RefreshData(true, getRefreshRateParam(context, slotData, 60), 60);
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slotId) {
		int index = getIndex(context, slotData);
		List<Intent> intents = RECENT_APPLICATIONS.getValue(context, WidgetUpdater.MIN_MS);
		// An index past the end gives an empty key, for example index 4 with 3 intents. Otherwise
		// the key is the string form of the intent at index-1, so index 1 gives the first intent.
		if (intents.size() < index)
			return "";
		else
			return Utils.toString(intents.get(index - 1), "");
	}

	@Override
	public RecentApplicationSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		int index = getIndex(context, slotData);
		List<Intent> intents = RECENT_APPLICATIONS.getValue(context, WidgetUpdater.MIN_MS);
		// Past the end of the list the slot has no value, and the rendering getValue shows that as
		// an empty slot.
		if (intents.size() < index)
			return null;
		else {
			Intent intent = intents.get(index - 1);
			// Prefers the intent's explicit package; when that is missing the package is taken
			// from the component, which then has to be non-null.
			String packageName = Utils.coalesce(intent.getPackage(), intent.getComponent().getPackageName());
			ApplicationData packageInfo = ApiHandler.getPackage(context).getApplication(packageName);
			// An unknown package also yields null, so the slot renders empty.
			if (packageInfo == null)
				return null;
			else {
				boolean enabled = packageInfo.isEnabled();
				String label = packageInfo.getName();
				Uri imageUri = null;
				// Starts from the system default app icon. A disabled app never takes the icon URI
				// path, so its icon comes from the loaded drawable.
				IconData imageIconData = new IconData(null, android.R.drawable.sym_def_app_icon);
				if (enabled)
					imageUri = packageInfo.getIconUri();
				if (imageUri != null)
					imageIconData = new IconData(imageUri);
				else {
					// Without an icon URI the icon is loaded through the package manager, and only
					// a bitmap drawable replaces the default.
					Drawable imageDrawable = packageInfo.getInfo().loadIcon(context.getPackageManager());
					if (imageDrawable != null && (imageDrawable instanceof BitmapDrawable)) {
						Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
						// For example, a 48x48 ARGB_8888 icon of an enabled app is used as is. A
						// 96x96 icon, an icon with another config, or any icon of a disabled app
						// goes through AppLauncherType.createFromBitmap with the enabled flag.
						if ((bitmap.getConfig() == Bitmap.Config.ARGB_8888) && (bitmap.getWidth() <= 72) && (bitmap.getHeight() <= 72) && enabled)
							imageIconData = new IconData(bitmap); // small ARGB_8888 icons of enabled apps are used directly
						else
							imageIconData = AppLauncherType.createFromBitmap(bitmap, enabled);
					}
				}

				// Refresh again while only the default icon is available
				boolean refreshNeeded = true;
				if ((imageIconData != null) && !imageIconData.hasImageRes(android.R.drawable.sym_def_app_icon))
					refreshNeeded = false;
				return new RecentApplicationSlotValue(refreshNeeded, intent, label, imageIconData);
			}
		}
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object deviceData, WidgetId widgetId, int slotId) {
		SlotValue result;
		RecentApplicationSlotValue recentApplicationSlotValue = (RecentApplicationSlotValue) deviceData;
		// A null device value, from an index past the list or an unknown package, becomes an empty
		// slot with the empty drawable, an empty label and no click intent.
		if (recentApplicationSlotValue == null)
			result = new SlotValue("", new IconData(null, R.drawable.empty), null, "", null);
		else {
			PendingIntent pendingIntent = null;
			// The request code is generated from the widget and slot ids. FLAG_UPDATE_CURRENT
			// keeps a matching existing PendingIntent but replaces its extras with this intent's.
			if (recentApplicationSlotValue.intent != null)
				pendingIntent = PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, slotId), recentApplicationSlotValue.intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			result = new SlotValue(recentApplicationSlotValue.label, recentApplicationSlotValue.image, pendingIntent, recentApplicationSlotValue.intent.toString(),
					getLabelColorParameter(slotData.getParameterValues()));
			// Copies the device stage's refresh request onto the result and logs which intent
			// still has only the default icon.
			if (recentApplicationSlotValue.refreshNeeded) {
				Utils.logD("Refresh needed for: " + recentApplicationSlotValue.intent);
				result.refreshNeeded = true;
			}
		}
		return result;
	}

	/**
	 * Null slot data means index 1, the first entry in the list.
	 */
	public static int getIndex(Context context, SlotData slotData) {
		if (slotData == null)
			return 1;
		ParameterValues parameterValues = slotData.getParameterValues();
		return parameterValues.getIntParameter("index", 1);
	}

	/**
	 * Shared cache of launch intents, rebuilt by readValue; list positions map to index parameter
	 * values minus one.
	 */
	public static CacheData<List<Intent>> RECENT_APPLICATIONS = new CacheData<List<Intent>>() {

		@Override
		protected List<Intent> readValue(Context context) {
			// Adds fixed system packages to the user's excluded list. This list filters the recent
			// tasks and also skips remembered packages below.
			List<String> excludedPackages = PackagesParameter.getPref(context, PREF_EXCLUDED_PACKAGES);
			excludedPackages.add("android");
			excludedPackages.add("com.android.MtpApplication");
			excludedPackages.add("com.diotek.screen_capture2");
			excludedPackages.add("com.google.android.gsf");
			excludedPackages.add("com.wssyncmldm");
			List<RecentTaskData> recentTasks = ApiHandler.getActivity(context).getRecentTasks(true, excludedPackages);
			List<Intent> result = new LinkedList<Intent>();
			List<String> packageNames = new LinkedList<String>();

			// Tasks without an intent are dropped. packageNames records, in order, the packages
			// already in the result.
			for (RecentTaskData recentTaskData : recentTasks) {
				if (recentTaskData.getIntent() != null) {
					result.add(recentTaskData.getIntent());
					packageNames.add(recentTaskData.getPackageName());
				}
			}

			PackageManager packageManager = context.getPackageManager();
			List<String> oldPackagesPref = PackagesParameter.getPref(context, PREF_OLD_PACKAGES);
			// Remembered packages that are neither listed yet nor excluded are appended after the
			// recent tasks, each once, through their launch intent.
			for (String oldPackageName : oldPackagesPref) {
				if (packageNames.contains(oldPackageName) || excludedPackages.contains(oldPackageName))
					continue;
				// The name is recorded even when no launch intent is found or the lookup throws,
				// so the package stays remembered.
				packageNames.add(oldPackageName);
				try {
					Intent intent = packageManager.getLaunchIntentForPackage(oldPackageName);
					if (intent != null)
						result.add(intent);
				} catch (Exception e) {
					// ignored, the package is skipped
				}

				// Stops once the list holds 100 or more intents. The check only runs inside this
				// loop, so recent tasks on their own are not capped.
				if (result.size() >= 100)
					break;
			}
			// Saves the merged names, recent tasks first, as the remembered list. Old packages
			// after a 100-entry cutoff are not carried forward.
			PackagesParameter.setPref(context, PREF_OLD_PACKAGES, packageNames);

			return result;
		}

	};
}
