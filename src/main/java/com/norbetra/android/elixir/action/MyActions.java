/*
 * Builds ready-made StartActivityAction objects, each pairing a string-resource label with an
 * Intent that opens one screen. Screens in this package are targeted by Class through a Context.
 * Screens in the package named by PackageUtil.PACKAGE_ELIXIR are targeted by component name, and
 * every method of that kind returns null unless PackageUtil.isElixirExists reports true, so
 * callers must null-check. All construction goes through the four private
 * createStartActivityAction overloads at the bottom, which set the flags with setFlags. A few
 * public methods then add extras or flags to the returned action's Intent, and this changes the
 * action itself because getIntent hands back the stored object.
 */
package com.norbetra.android.elixir.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.apn.ApnActivity;
import com.norbetra.android.elixir.audio.RingerModeActivity;
import com.norbetra.android.elixir.cpu.CpuGovernorsActivity;
import com.norbetra.android.elixir.donation.DonationActivity;
import com.norbetra.android.elixir.flash.FlashActivity;
import com.norbetra.android.elixir.locale.LocaleActivity;
import com.norbetra.android.elixir.locationmode.LocationModeActivity;
import com.norbetra.android.elixir.screenorientation.ScreenOrientationActivity;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.volume.VolumeActivity;
import com.norbetra.android.elixir.volume.VolumeProfileSelectorActivity;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widget.SettingsWidgetActivity;
import com.norbetra.android.elixir.widget.WidgetConfigureActivity;
import com.norbetra.android.elixir.widgets.CustomizeIconsActivity;
import com.norbetra.android.elixir.widgets.WidgetPerformanceActivity;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.menu.BookmarksMenuActivity;
import com.norbetra.android.elixir.widgets.menu.RebootActivity;
import com.norbetra.android.elixir.widgets.menu.RebootSettingsActivity;
import com.norbetra.android.elixir.widgets.menu.RingtoneMenuActivity;
import com.norbetra.android.elixir.widgets.menu.WallpaperMenuActivity;
import com.norbetra.android.elixir.wifi.WifiSelectorActivity;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.Utils;

/**
 * Only static factory methods and no state, so each call builds a fresh Intent, and changing the
 * Intent of one returned action never touches another.
 */
public class MyActions
{

	/**
	 * Returns null when PackageUtil.isElixirExists(context) is false. Otherwise it returns an
	 * action aimed at the AddonsActivity component by name, with FLAG_ACTIVITY_NEW_TASK as its
	 * only flag. The same guard-then-null shape repeats in each method below that names its class
	 * as a string.
	 */
	public static StartActivityAction getAddons(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.addons_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.addons.AddonsActivity");
		else
			return null;
	}

	/**
	 * Passes FLAG_ACTIVITY_NEW_TASK explicitly, which lets execute start it from a Context that is
	 * not an Activity. Never returns null.
	 */
	public static StartActivityAction getApnSelector(Context context)
	{
		return createStartActivityAction(R.string.apn_selector_title, context, ApnActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static StartActivityAction getApplications(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.applications_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.applications.ApplicationsActivity");
		else
			return null;
	}

	public static StartActivityAction getApplicationLabels(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.application_labels_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.applications.ApplicationLabelsActivity");
		else
			return null;
	}

	/**
	 * Inverted guard: returns null whenever Utils.hasApi(23) is true. Only otherwise does it build
	 * the BookmarksMenuActivity action, which uses the three-argument overload and so gets
	 * FLAG_ACTIVITY_REORDER_TO_FRONT instead of FLAG_ACTIVITY_NEW_TASK.
	 */
	public static StartActivityAction getBookmarks(Context context)
	{
		if (Utils.hasApi(23))
			return null;
		else
			return createStartActivityAction(R.string.slottype_bookmarks, context, BookmarksMenuActivity.class);
	}

	public static StartActivityAction getContact(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.contact_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.help.ContactActivity");
		else
			return null;
	}

	public static StartActivityAction getCpuGovernors(Context context)
	{
		return createStartActivityAction(R.string.cpu_governors_title, context, CpuGovernorsActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Uses the reorder-to-front default, so a DonationActivity already in the task is brought
	 * forward rather than a second instance being stacked on it.
	 */
	public static StartActivityAction getDonation(Context context)
	{
		return createStartActivityAction(R.string.donation_title, context, DonationActivity.class);
	}

	public static StartActivityAction getFiles(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.files_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.files.FilesActivity");
		else
			return null;
	}

	/**
	 * Never returns null, because the builder always creates an action, so getIntent() can be
	 * called at once. For example, getFlash(ctx, true) yields an Intent with
	 * FLAG_ACTIVITY_NEW_TASK and FlashActivity.EXTRA_USE_FLASH set to true.
	 */
	public static StartActivityAction getFlash(Context context, boolean useFlash)
	{
		StartActivityAction action = createStartActivityAction(R.string.flash_title, context, FlashActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
		action.getIntent().putExtra(FlashActivity.EXTRA_USE_FLASH, useFlash);
		return action;
	}

	public static StartActivityAction getHelp(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.help_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.help.HelpActivity");
		else
			return null;
	}

	public static StartActivityAction getInfoDevice(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.info_device_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.information.InfoDeviceActivity");
		else
			return null;
	}

	public static StartActivityAction getInfoSoftware(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.info_software_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.information.InfoSoftwareActivity");
		else
			return null;
	}

	public static StartActivityAction getLocales(Context context)
	{
		return createStartActivityAction(R.string.locale_title, context, LocaleActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static StartActivityAction getLocationModes(Context context)
	{
		return createStartActivityAction(R.string.locationmode_title, context, LocationModeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	public static StartActivityAction getLogLogcat(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.log_logcat_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.developer.LogLogcatActivity");
		else
			return null;
	}
	public static StartActivityAction getLogDmesg(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.log_dmesg_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.developer.LogDmesgActivity");
		else
			return null;
	}

	public static StartActivityAction getMain(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.main_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.MainActivity");
		else
			return null;
	}

	/**
	 * profileId is optional. With null, the ProfilesActivity intent carries no profile extra.
	 * With, say, 7, it carries 7 under the literal PROFILE_ID key, which must match the key the
	 * receiving screen reads.
	 */
	public static StartActivityAction getProfiles(Context context, Integer profileId)
	{
		if (PackageUtil.isElixirExists(context))
		{
			StartActivityAction action = createStartActivityAction(R.string.profiles_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.profiles.ProfilesActivity");
			if (profileId != null)
				action.getIntent().putExtra("com.norbetra.android.elixir.profiles.PROFILE_ID", profileId);
			return action;
		}
		else
			return null;
	}

	/**
	 * Unlike getProfiles, a non-null profileId also adds FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS on top
	 * of NEW_TASK. For profileId 3 the flags become NEW_TASK | EXCLUDE_FROM_RECENTS and the extra
	 * is 3. addFlags is needed here because setFlags would drop NEW_TASK. The label is shared with
	 * getProfiles.
	 */
	public static StartActivityAction getProfileSelector(Context context, Integer profileId)
	{
		if (PackageUtil.isElixirExists(context))
		{
			StartActivityAction action = createStartActivityAction(R.string.profiles_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.profiles.ProfileSelectorActivity");
			if (profileId != null)
			{
				action.getIntent().addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				action.getIntent().putExtra("com.norbetra.android.elixir.profiles.PROFILE_ID", profileId);
			}
			return action;
		}
		else
			return null;
	}

	public static StartActivityAction getReboot(Context context)
	{
		return createStartActivityAction(R.string.toggle_reboot, context, RebootActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static StartActivityAction getRebootSettings(Context context)
	{
		return createStartActivityAction(R.string.toggle_reboot_settings_title, context, RebootSettingsActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static StartActivityAction getRecentTasks(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.recent_tasks_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.running.RecentTasksActivity");
		else
			return null;
	}

	public static StartActivityAction getReport(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.report_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.report.ReportActivity");
		else
			return null;
	}

	public static StartActivityAction getRingerMode(Context context)
	{
		return createStartActivityAction(R.string.ringermode_title, context, RingerModeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static StartActivityAction getRingtone(Context context)
	{
		return createStartActivityAction(R.string.toggle_ringtone, context, RingtoneMenuActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static StartActivityAction getRunningData(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.running_data_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.running.RunningDataActivity");
		else
			return null;
	}

	/**
	 * Two guards in order: it returns null when Utils.hasApi(21) holds, whatever the package
	 * state, and only after that checks PackageUtil.isElixirExists.
	 */
	public static StartActivityAction getRunningTasks(Context context)
	{
		if (Utils.hasApi(21))
			return null;
		else
		{
			if (PackageUtil.isElixirExists(context))
				return createStartActivityAction(R.string.running_tasks_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.running.RunningTasksActivity");
			else
				return null;
		}
	}

	public static StartActivityAction getScreenOrientation(Context context)
	{
		return createStartActivityAction(R.string.screenorientation_title, context, ScreenOrientationActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static StartActivityAction getSensors(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.sensors_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.sensors.SensorsActivity");
		else
			return null;
	}

	public static StartActivityAction getShortcuts(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.shortcuts_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.shortcuts.ShortcutsActivity");
		else
			return null;
	}

	public static StartActivityAction getStatusbar(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.statusbar_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.statusbar.StatusbarActivity");
		else
			return null;
	}

	public static StartActivityAction getTop(Context context)
	{
		if (PackageUtil.isElixirExists(context))
			return createStartActivityAction(R.string.top_title, PackageUtil.PACKAGE_ELIXIR, "com.norbetra.android.elixir.running.TopActivity");
		else
			return null;
	}

	public static StartActivityAction getVolume(Context context)
	{
		return createStartActivityAction(R.string.volume_title, context, VolumeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Same pattern as getProfileSelector but for a screen in this package, so it never returns
	 * null. A non-null profileId adds exclude-from-recents and the extra under
	 * VolumeProfileSelectorActivity.EXTRA_PROFILE_ID, while null leaves NEW_TASK as the only flag.
	 */
	public static StartActivityAction getVolumeProfileSelector(Context context, Integer profileId)
	{
		StartActivityAction action = createStartActivityAction(R.string.volume_profile_selector_title, context, VolumeProfileSelectorActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
		if (profileId != null)
		{
			action.getIntent().addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			action.getIntent().putExtra(VolumeProfileSelectorActivity.EXTRA_PROFILE_ID, profileId);
		}
		return action;
	}

	public static StartActivityAction getWallpaper(Context context)
	{
		return createStartActivityAction(R.string.wallpaper_title, context, WallpaperMenuActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * The widget configure, settings, performance and icon screens all use the reorder-to-front
	 * overload rather than NEW_TASK.
	 */
	public static StartActivityAction getWidgetConfigure(Context context)
	{
		return createStartActivityAction(R.string.widget_configure_title, context, WidgetConfigureActivity.class);
	}

	/**
	 * widgetType must not be null, since name() is called on it. The receiving screen gets that
	 * name as a String under EXTRA_WIDGET_TYPE, not the object itself.
	 */
	public static StartActivityAction getWidgetPerformance(Context context, WidgetType widgetType)
	{
		StartActivityAction action = createStartActivityAction(R.string.widget_performance_title, context, WidgetPerformanceActivity.class);
		action.getIntent().putExtra(WidgetPerformanceActivity.EXTRA_WIDGET_TYPE, widgetType.name());
		return action;
	}

	public static StartActivityAction getWidgetSettings(Context context)
	{
		return createStartActivityAction(R.string.settings_widget_title, context, SettingsWidgetActivity.class);
	}

	public static StartActivityAction getWifiSelector(Context context)
	{
		return createStartActivityAction(R.string.wifi_selector_title, context, WifiSelectorActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Same extra handling as getWidgetPerformance, with the key taken from CustomizeIconsActivity.
	 */
	public static StartActivityAction getCustomizeIcons(Context context, WidgetType widgetType)
	{
		StartActivityAction action = createStartActivityAction(R.string.customizeicons_title, context, CustomizeIconsActivity.class);
		action.getIntent().putExtra(CustomizeIconsActivity.EXTRA_WIDGET_TYPE, widgetType.name());
		return action;
	}

	/**
	 * Default for classes in this package: FLAG_ACTIVITY_REORDER_TO_FRONT as the only flag.
	 */
	private static StartActivityAction createStartActivityAction(int labelRes, Context context, Class<?> clazz)
	{
		return createStartActivityAction(labelRes, context, clazz, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	/**
	 * Default for components named by string: FLAG_ACTIVITY_NEW_TASK as the only flag.
	 */
	private static StartActivityAction createStartActivityAction(int labelRes, String packageName, String className)
	{
		return createStartActivityAction(labelRes, packageName, className, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private static StartActivityAction createStartActivityAction(int labelRes, Context context, Class<?> clazz, int flags)
	{
		// An explicit Intent built from the Context's package and the given Class, so it resolves
		// only to that activity.
		Intent intent = new Intent(context, clazz);
		// setFlags overwrites rather than ORs, which is why the public methods that add flags
		// afterwards use addFlags to keep this value.
		intent.setFlags(flags);
		return new StartActivityAction(new TextData(labelRes), intent);
	}

	private static StartActivityAction createStartActivityAction(int labelRes, String packageName, String className, int flags)
	{
		Intent intent = new Intent();
		// The ComponentName pairs the target package with a fully qualified class name string, so
		// no compile-time reference to the class is needed and a misspelled name is not caught
		// when compiling.
		intent.setComponent(new ComponentName(packageName, className));
		intent.setFlags(flags);
		// TextData receives only the resource id; no Context is used to resolve the label here.
		return new StartActivityAction(new TextData(labelRes), intent);
	}

}
