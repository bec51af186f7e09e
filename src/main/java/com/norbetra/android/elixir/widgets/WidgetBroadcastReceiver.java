/*
 * Receives system and app broadcasts and turns each action into a widget refresh. It does this by
 * clearing WidgetCache values for the affected slot types and then notifying every registered
 * WidgetBroadcastListener. Some actions also change state before the refresh: screen-on may
 * dismiss the keyguard, phone-state changes adjust speakerphone and notification volume, toggle
 * actions store a preference, and reset actions zero a traffic counter. All receiver instances
 * share the static listener set, DATE_LAST and SD_REFRESH_ON. Refreshes only reach listeners that
 * registered through addListener, and the refresh methods take the class lock.
 */
package com.norbetra.android.elixir.widgets;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ApnToggle7;
import com.norbetra.android.elixir.version.toggle.v7.FlashToggle7;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ProfilesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SpeakerphoneToggle7;
import com.norbetra.android.elixir.version.toggle.v7.UsbTetheringToggle7;
import com.norbetra.android.elixir.version.toggle.v7.VolumeProfilesToggle7;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.types.AbstractTrafficType;
import com.norbetra.android.elixir.widgets.types.AirplaneModeToggleType;
import com.norbetra.android.elixir.widgets.types.ApnToggleType;
import com.norbetra.android.elixir.widgets.types.AppLauncherType;
import com.norbetra.android.elixir.widgets.types.AutoSyncToggleType;
import com.norbetra.android.elixir.widgets.types.BatteryCurrentType;
import com.norbetra.android.elixir.widgets.types.BatteryTimeType;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.Bluetooth3StateToggleType;
import com.norbetra.android.elixir.widgets.types.BluetoothToggleType;
import com.norbetra.android.elixir.widgets.types.DateType;
import com.norbetra.android.elixir.widgets.types.FlashToggleType;
import com.norbetra.android.elixir.widgets.types.LocalesToggleType;
import com.norbetra.android.elixir.widgets.types.MuteToggleType;
import com.norbetra.android.elixir.widgets.types.NfcToggleType;
import com.norbetra.android.elixir.widgets.types.ProfilesToggleType;
import com.norbetra.android.elixir.widgets.types.RingerModeToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenFilterToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenOrientationToggleType;
import com.norbetra.android.elixir.widgets.types.SdMountToggleType;
import com.norbetra.android.elixir.widgets.types.SdRefreshToggleType;
import com.norbetra.android.elixir.widgets.types.SpeakerphoneToggleType;
import com.norbetra.android.elixir.widgets.types.TimeType;
import com.norbetra.android.elixir.widgets.types.UptimeType;
import com.norbetra.android.elixir.widgets.types.UsbMassStorageToggleType;
import com.norbetra.android.elixir.widgets.types.UsbTetheringToggleType;
import com.norbetra.android.elixir.widgets.types.VibrateToggleType;
import com.norbetra.android.elixir.widgets.types.VolumeProfilesToggleType;
import com.norbetra.android.elixir.widgets.types.VolumeToggleType;
import com.norbetra.android.elixir.widgets.types.WifiApToggleType;
import com.norbetra.android.elixir.widgets.types.WifiLinkSpeedType;
import com.norbetra.android.elixir.widgets.types.WifiNameType;
import com.norbetra.android.elixir.widgets.types.WifiSelectorToggleType;
import com.norbetra.android.elixir.widgets.types.WifiSignalStrengthType;
import com.norbetra.android.elixir.widgets.types.WifiToggleType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A broadcast no branch matches is logged and otherwise ignored, so each new action needs its own
 * branch here and a matching registration wherever this receiver is declared.
 */
public class WidgetBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set only by the media scanner branch: true after MEDIA_SCANNER_STARTED and false after
	 * MEDIA_SCANNER_FINISHED, just before the SD refresh toggle is redrawn.
	 */
	public static boolean SD_REFRESH_ON = false;

	// Static methods and data
	private static String DATE_LAST = "";

	/**
	 * The set is shared by every receiver instance and touched only inside the synchronized static
	 * methods below. A HashSet ignores a second add of an equal listener. The refresh loops
	 * iterate it directly, so a listener must not add or remove listeners from inside a refresh
	 * callback.
	 */
	private static Set<WidgetBroadcastListener> listeners = new HashSet<WidgetBroadcastListener>();

	// Instance methods
	@Override
	public void onReceive(final Context context, Intent intent) {

		// Every comparison below is written as constant.equals(action), so a null action matches
		// no branch and the method only logs it.
		final String action = intent.getAction();
		Utils.logI("Broadcast received: " + action);

		if (Intent.ACTION_SCREEN_OFF.equals(action)) {

			// Refresh status bar widgets
			WidgetUtil.refreshAutoListeners(context, false,
					WidgetRunningType.RUNNING_IN_SERVICE);

		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {

			// Disable keyguard if needed
			if (!Toggles.getLockToggle(context, null).isOn()) {

				// Reached only when the lock toggle reports off and the screen has just turned on;
				// the keyguard is dismissed only if it is actually showing.
				KeyguardManager km = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				if (km.inKeyguardRestrictedInputMode()) {
					try {
						Utils.logI("In keyguard restricted input mode");
						// Any exception is logged and swallowed, so the refreshes that follow
						// still run even when the keyguard cannot be dismissed.
						LockToggle7.disableKeyguard(context, false, null);
					} catch (Exception e) {
						Utils.log(e);
					}
				}

			}

			// Refresh status bar widgets
			WidgetUtil.refreshAutoListeners(context, true,
					WidgetRunningType.RUNNING_IN_SERVICE);

			// Refresh widgets
			refreshAllWidgets();

			// Start statusbar widgets if needed
			startStatusbarWidgets(context);

		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

			// Refresh battery quick layouts
			refreshWidgetsForTypes(BatteryType.INSTANCE,
					BatteryCurrentType.INSTANCE);

		} else if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)
				|| Intent.ACTION_DATE_CHANGED.equals(action)) {

			// Time and day or date changes - refresh time, day and date widgets
			List<SlotType<?>> slotTypes = new LinkedList<SlotType<?>>();
			// Which slots refresh depends on the action. TIME_TICK adds battery time, time and
			// uptime. TIME_CHANGED and TIMEZONE_CHANGED add time and uptime. DATE_CHANGED adds
			// only what the date check below decides.
			if (Intent.ACTION_TIME_TICK.equals(action))
				slotTypes.add(BatteryTimeType.INSTANCE);

			if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
					|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {

				slotTypes.add(TimeType.INSTANCE);

				// Refresh uptime
				slotTypes.add(UptimeType.INSTANCE);
			}

			// Get date label and check if this is a different day
			String dateText = DateType.getLabel(context, StringUtil.getNow());
			// DATE_LAST keeps the last date label built here. The date slot is refreshed only when
			// today's label differs, so repeated minute ticks on the same day skip it until the
			// label changes.
			if (!dateText.equals(DATE_LAST)) {
				slotTypes.add(DateType.INSTANCE);
				DATE_LAST = dateText;
			}

			// With DATE_CHANGED and an unchanged label the list is empty, and listeners are still
			// called with a zero-length array.
			refreshWidgetsForTypes(slotTypes.toArray(new SlotType<?>[slotTypes.size()]));

		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {

			// Refresh wifi quick settings
			refreshWidgetsForTypes(WifiSignalStrengthType.INSTANCE);

		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

			// Refresh wifi toggle
			refreshWidgetsForTypes(WifiToggleType.INSTANCE,
					WifiSignalStrengthType.INSTANCE, WifiNameType.INSTANCE,
					WifiLinkSpeedType.INSTANCE, WifiSelectorToggleType.INSTANCE);

		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

			// Refresh wifi toggle
			refreshWidgetsForTypes(WifiToggleType.INSTANCE,
					WifiNameType.INSTANCE, WifiLinkSpeedType.INSTANCE,
					WifiSelectorToggleType.INSTANCE);

		} else if (ApnToggle7.ACTION.equals(action)) {

			// Refresh apn toggle
			refreshWidgetsForTypes(ApnToggleType.INSTANCE);

		} else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {

			// Refresh wifi ap toggle
			refreshWidgetsForTypes(WifiApToggleType.INSTANCE);

		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

			// Refresh bluetooth toggle
			refreshWidgetsForTypes(BluetoothToggleType.INSTANCE,
					Bluetooth3StateToggleType.INSTANCE);

		} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {

			// Refresh bluetooth 3 state toggle
			refreshWidgetsForTypes(Bluetooth3StateToggleType.INSTANCE);

		} else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {

			// Refresh airplane mode toggle
			refreshWidgetsForTypes(AirplaneModeToggleType.INSTANCE);

		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

			// If EXTRA_REPLACING is missing, the removal is treated as a real uninstall. Launcher
			// slots are refreshed only for a real uninstall or when the app's data was wiped.
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			boolean dataRemoved = intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false);

			// Worked cases: replacing=false refreshes; replacing=true with dataRemoved=false
			// skips; replacing=true with dataRemoved=true still refreshes.
			if (!replacing || dataRemoved) {

				// Refresh app launcher quick settings
				refreshWidgetsForTypes(AppLauncherType.INSTANCE);
			}

		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

			// An added package that only replaces an existing one leaves launcher slots alone; a
			// fresh install refreshes them.
			if (!replacing) {

				// Refresh app launcher quick settings
				refreshWidgetsForTypes(AppLauncherType.INSTANCE);
			}

		} else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {

			// Refresh app launcher quick settings
			refreshWidgetsForTypes(AppLauncherType.INSTANCE);

		} else if (AutoSyncToggleType.ACTION.equals(action)) {

			// Refresh autosync toggle quick settings
			refreshWidgetsForTypes(AutoSyncToggleType.INSTANCE);

		} else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {

			// Refresh ringer mode and mute toggle quick settings
			refreshWidgetsForTypes(RingerModeToggleType.INSTANCE);
			// Two separate calls, so each listener is notified twice, once per type.
			refreshWidgetsForTypes(MuteToggleType.INSTANCE);

		} else if (AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(action)) {

			// Refresh vibrate toggle quick settings
			refreshWidgetsForTypes(VibrateToggleType.INSTANCE);

		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {

			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			Utils.logI("Phone state: " + state);

			// Turn speaker on if needed
			AudioApi audio = ApiHandler.getAudio(context);

			// Speakerphone is considered on both RINGING and OFFHOOK; IDLE never turns it on.
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || 
					state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
				audio.turnSpeakerphoneOnIfNeeded();

			// While ringing, match the notification volume to the ring volume and restore it afterwards
			AudioManager am = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
			// The volume matching runs only in normal ringer mode, on API 14 or later, and when
			// notification volume is not already tied to ring volume.
			if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && Utils.hasApi(14)
					&& !audio.getNotificationUseRingVolume()) {
				// Example: notification volume 3 and ring volume 7 while ringing stores 3 under
				// the preference key and sets notification to 7. If both are already equal,
				// nothing is stored.
				if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					int currentNotificationVolume = audio.getStreamData(AudioManager.STREAM_NOTIFICATION).getVolume();
					int ringVolume = audio.getStreamData(AudioManager.STREAM_RING).getVolume();
					if (currentNotificationVolume != ringVolume) {
						PreferencesUtil.putInt(context, "~oldNotificationVolume", currentNotificationVolume);
						audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, ringVolume, false, false);
						Utils.logI("Change notification volume: " + currentNotificationVolume + " -> " + ringVolume);
					}
				} else {
					// Any state other than RINGING (OFFHOOK or IDLE) restores the saved volume.
					// The key is deleted first, so after answering a call OFFHOOK restores 3 and
					// the later IDLE reads the -1 default and changes nothing.
					int originalNotificationVolume = PreferencesUtil.getInt(context, "~oldNotificationVolume", -1);
					PreferencesUtil.delete(context, "~oldNotificationVolume");
					if (originalNotificationVolume != -1) {
						audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, originalNotificationVolume, false, false);
						Utils.logI("Change notification volume back: " + originalNotificationVolume);
					}

				}

			}

		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
				|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {

			// Mount and unmount both refresh the USB mass storage toggle as well as the SD mount
			// toggle.
			refreshWidgetsForTypes(SdMountToggleType.INSTANCE,
					UsbMassStorageToggleType.INSTANCE);

		} else if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)
				|| Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {

			// One assignment covers both actions: STARTED sets the flag true and FINISHED sets it
			// false, and the toggle is redrawn after the flag has changed.
			SD_REFRESH_ON = Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action);
			refreshWidgetsForTypes(SdRefreshToggleType.INSTANCE);

		} else if (UsbTetheringToggle7.SYSTEM_ACTION.equals(action)) {

			// Refresh usb tethering toggle
			refreshWidgetsForTypes(UsbTetheringToggleType.INSTANCE);

		} else if (Intent.ACTION_UMS_CONNECTED.equals(action)
				|| Intent.ACTION_UMS_DISCONNECTED.equals(action)) {

			// Refresh usb mass storage toggle
			refreshWidgetsForTypes(UsbMassStorageToggleType.INSTANCE);

		} else if (FlashToggle7.ACTION.equals(action)) {

			// Set flash state and refresh flash toggle
			FlashToggle7.setPref(context,
					intent.getBooleanExtra(FlashToggle7.EXTRA_STATE, false));
			// The flag from the extra, false when absent, is stored before the refresh so
			// listeners redrawing now see the new state.
			refreshWidgetsForTypes(FlashToggleType.INSTANCE);

		} else if (SpeakerphoneToggle7.ACTION.equals(action)) {

			// Set speakerphone state and refresh speakerphone toggle
			SpeakerphoneToggle7.setPref(context, intent.getBooleanExtra(
					SpeakerphoneToggle7.EXTRA_STATE, false));
			// As with flash, the stored state defaults to false when the extra is missing and is
			// saved before the redraw.
			refreshWidgetsForTypes(SpeakerphoneToggleType.INSTANCE);

		} else if (ProfilesToggle7.ACTION.equals(action)) {

			// Set profiles and refresh profile toggle
			ProfilesToggle7.setPref(context,
					intent.getStringExtra(ProfilesToggle7.EXTRA_SELECTED));
			// The selected profile string is stored first; a missing extra passes null to setPref.
			refreshWidgetsForTypes(ProfilesToggleType.INSTANCE);

		} else if (VolumeProfilesToggle7.ACTION.equals(action)) {

			// Set volume profiles and refresh volume profile toggle
			VolumeProfilesToggle7.setPref(context,
					intent.getStringExtra(VolumeProfilesToggle7.EXTRA_SELECTED));
			// Same order as the profiles branch: store the selection from the extra, then redraw
			// its toggle.
			refreshWidgetsForTypes(VolumeProfilesToggleType.INSTANCE);

		} else if ("com.norbetra.android.elixir.screenfilter.CHANGED".equals(action)) {

			// Refresh screen filter toggle quick settings
			refreshWidgetsForTypes(ScreenFilterToggleType.INSTANCE);

		} else if ("com.norbetra.android.elixir.screenorientation.CHANGED".equals(action)) {

			// Refresh screen orientation toggle quick settings
			refreshWidgetsForTypes(ScreenOrientationToggleType.INSTANCE);

		} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {

			// Locale changed - refresh locale quick settings
			refreshWidgetsForTypes(LocalesToggleType.INSTANCE);

		} else if ("android.nfc.action.ADAPTER_STATE_CHANGE".equals(action)) {

			// Refresh NFC toggle quick settings
			refreshWidgetsForTypes(NfcToggleType.INSTANCE);

		} else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {

			// Refresh volume toggle quick settings
			refreshWidgetsForTypes(VolumeToggleType.INSTANCE);

		} else if ("com.norbetra.android.elixir._mobile.RESET".equals(action)) {

			// Reset mobile traffic
			AbstractTrafficType.setTraffic(context, AbstractTrafficType.TYPE.MOBILE, 0L);

		} else if ("com.norbetra.android.elixir._wifi.RESET".equals(action)) {

			// Reset WIFI traffic
			AbstractTrafficType.setTraffic(context, AbstractTrafficType.TYPE.WIFI, 0L);

		}

	}

	/**
	 * Returns the power manager's screen state. Any Throwable, including a missing service, is
	 * logged and treated as screen on.
	 */
	public static boolean isScreenOn(Context context) {
		try {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);

			return pm.isScreenOn();
		} catch (Throwable e) {
			Utils.log(e);
			return true;
		}
	}

	/**
	 * Synchronized on the class together with the refresh methods, so registration cannot
	 * interleave with a refresh loop.
	 */
	public static synchronized void addListener(WidgetBroadcastListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removing a listener that was never added leaves the set unchanged.
	 */
	public static synchronized void removeListener(WidgetBroadcastListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Unlike refreshWidgetsForTypes, no WidgetCache values are cleared here; listeners are only
	 * told to redraw everything.
	 */
	public static synchronized void refreshAllWidgets() {
		for (WidgetBroadcastListener listener : listeners)
			listener.refreshAllWidgets();
	}

	/**
	 * Cached values for every given type are cleared before any listener is notified, so a redraw
	 * triggered by the notification cannot pick up a value cached before this event.
	 */
	public static synchronized void refreshWidgetsForTypes(SlotType<?>... slotTypes) {
		Utils.logD("Refresh widgets for type: " + Arrays.toString(slotTypes));
		for (SlotType<?> slotType : slotTypes)
			WidgetCache.clearValues(slotType);
		for (WidgetBroadcastListener listener : listeners)
			listener.refreshWidgetsForTypes(slotTypes);
	}

	/**
	 * Updates the other widgets if Elixir is installed but not running
	 * 
	 * @param context
	 */
	protected static void startStatusbarWidgets(Context context) {
		// The ActivityManager is used only on the pre-API-22 path below.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);


		// Check that elixir is runnning
		boolean runElixir = false;
		// From API 22 the process list comes from AndroidProcesses instead of ActivityManager.
		if (Utils.hasApi(22)) {
			// On API 22 and later the package name of each running app process is compared with
			// PackageUtil.PACKAGE_ELIXIR. The loop does not stop at the first match, but any match
			// sets the flag.
			List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
			for(AndroidAppProcess process : processes) {
			    String name = process.getPackageName();
			    if (name.equals(PackageUtil.PACKAGE_ELIXIR)) {
				    runElixir=true;
			    }
			}
		} else{
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				boolean isElixir = false;
				// On older APIs only the first package of each process is compared, and processes
				// with an empty package list are skipped.
				if (process.pkgList.length > 0)
					isElixir = process.pkgList[0]
							.equals(PackageUtil.PACKAGE_ELIXIR);
				if (isElixir){
					runElixir=true;
				}
			}
		}


		// Three outcomes: the package is running, so nothing is done; it is not installed, so the
		// result is only logged; or it is installed but not running, so the other widgets are
		// updated.
		if (runElixir) {
			Utils.logI("Elixir is running, update is not needed");
		} else {
			if (!PackageUtil.isElixirExists(context))
				Utils.logI("Elixir doesn't exist");
			else {
				Utils.logI("Elixir not running, update services ...");
				WidgetUtil.updateOtherWidgets(context);
			}
		}

	}

}
