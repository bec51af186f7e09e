/*
 * Maps each entry of the Actions interface to a StartActivityAction, which pairs a localized title
 * with an intent that opens a system settings screen, the camera, contacts or the home screen.
 * Most entries come from one of three static factories, which differ only in how they name the
 * target: by intent action, by action plus a fixed component, or by explicit package and class.
 * All three set the same launch flags. Entries not offered at this level return null, and
 * subclasses may override them and check availability to choose between variants, so callers must
 * handle a null result.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.data.TextData;

public class Actions7 implements Actions {
	/**
	 * Used for the availability check below and kept for subclasses; the static factories do not
	 * need it.
	 */
	protected Context context;

	public Actions7(Context context) {
		this.context = context;
	}

	@Override
	public StartActivityAction getAccessibilitySettings() {
		return createStartActivityAction(R.string.action_action_accessibility_settings, "android.settings.ACCESSIBILITY_SETTINGS");
	}

	@Override
	public StartActivityAction getAirplaneModeSettings() {
		return createStartActivityAction(R.string.action_action_airplane_mode_settings, "android.settings.AIRPLANE_MODE_SETTINGS");
	}

	@Override
	public StartActivityAction getAlarmSettings() {
		// Null marks an entry as unsupported at this level, and callers must check for it before
		// use.
		return null;
	}

	@Override
	public StartActivityAction getApnSettings() {
		return createStartActivityAction(R.string.action_action_apn_settings, "android.settings.APN_SETTINGS");
	}

	@Override
	public StartActivityAction getApplicationSettings() {
		return createStartActivityAction(R.string.action_action_application_settings, "android.settings.APPLICATION_SETTINGS");
	}

	@Override
	public StartActivityAction getApplicationDevelopmentSettings() {
		// Tries the public development-settings action first. If nothing resolves it, returns the
		// variant under the settings app's own action name without checking that one, so the
		// result is never null.
		StartActivityAction action = createStartActivityAction(R.string.action_action_application_development_settings,
				"android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
		if (action.isAvailable(context))
			return action;
		else
			return createStartActivityAction(R.string.action_action_application_development_settings,
					"com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
	}

	@Override
	public StartActivityAction getBluetoothSettings() {
		return createStartActivityAction(R.string.action_action_bluetooth_settings, "android.settings.BLUETOOTH_SETTINGS");
	}

	@Override
	public StartActivityAction getDataRoamingSettings() {
		// Pins the phone app's settings activity as the component, so the action string alone does
		// not decide which screen opens.
		return createStartActivityAction(R.string.action_action_data_roaming_settings, "android.settings.DATA_ROAMING_SETTINGS",
				new ComponentName("com.android.phone", "com.android.phone.Settings"));
	}

	@Override
	public StartActivityAction getDataUsageSettings() {
		return null;
	}

	@Override
	public StartActivityAction getDateSettings() {
		return createStartActivityAction(R.string.action_action_date_settings, "android.settings.DATE_SETTINGS");
	}

	@Override
	public StartActivityAction getDeveloperOptions() {
		// Developer options, the full application list, input method subtypes, device info,
		// tethering and the Wi-Fi hotspot also return null at this level.
		return null;
	}

	@Override
	public StartActivityAction getDisplaySettings() {
		return createStartActivityAction(R.string.action_action_display_settings, "android.settings.DISPLAY_SETTINGS");
	}

	@Override
	public StartActivityAction getImageCapture() {
		// Uses the public camera capture action, so any app that handles it may answer; no output
		// location is put on the intent.
		return createStartActivityAction(R.string.action_action_image_capture, "android.media.action.IMAGE_CAPTURE");
	}

	@Override
	public StartActivityAction getInputMethodSettings() {
		return createStartActivityAction(R.string.action_action_input_method_settings, "android.settings.INPUT_METHOD_SETTINGS");
	}

	@Override
	public StartActivityAction getInputMethodSubtypesSettings() {
		return null;
	}

	@Override
	public StartActivityAction getInsertContact() {
		// Builds its intent directly because it needs a data URI. It sets only
		// FLAG_ACTIVITY_NEW_TASK, while the factories also add reset-task-if-needed.
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return new StartActivityAction(new TextData(R.string.action_action_insert_contact), intent);
	}

	@Override
	public StartActivityAction getInternalStorageSettings() {
		return createStartActivityAction(R.string.action_action_internal_storage_settings, "android.settings.INTERNAL_STORAGE_SETTINGS");
	}

	@Override
	public StartActivityAction getHome() {
		// Adds CATEGORY_HOME after creation because the factory accepts only an action; the result
		// opens whichever home screen the system resolves.
		StartActivityAction iMain = createStartActivityAction(R.string.action_action_home, Intent.ACTION_MAIN);
		iMain.getIntent().addCategory(Intent.CATEGORY_HOME);
		return iMain;
	}

	@Override
	public StartActivityAction getLocationSourceSettings() {
		return createStartActivityAction(R.string.action_action_location_source_settings, "android.settings.LOCATION_SOURCE_SETTINGS");
	}

	@Override
	public StartActivityAction getManageApplications() {
		return createStartActivityAction(R.string.action_action_manage_applications, "android.settings.MANAGE_APPLICATIONS_SETTINGS");
	}

	@Override
	public StartActivityAction getManageAllApplications() {
		return null;
	}

	@Override
	public StartActivityAction getManageApplicationsRunningServices() {
		// Names an activity class inside the settings package directly because no intent action is
		// used for it. The battery history, battery info, radio info, usage statistics and testing
		// entries below use the same pattern.
		return createStartActivityAction(R.string.action_action_manage_applications_running_services, "com.android.settings",
				"com.android.settings.RunningServices");
	}

	@Override
	public StartActivityAction getMemoryCardSettings() {
		return createStartActivityAction(R.string.action_action_memory_card_settings, "android.settings.MEMORY_CARD_SETTINGS");
	}

	@Override
	public StartActivityAction getNetworkOperatorSettings() {
		return createStartActivityAction(R.string.action_action_network_operator_settings, "android.settings.NETWORK_OPERATOR_SETTINGS");
	}

	@Override
	public StartActivityAction getNfcSettings() {
		return null;
	}

	@Override
	public StartActivityAction getNfcSharingSettings() {
		return null;
	}

	@Override
	public StartActivityAction getPowerUsageSummary() {
		return createStartActivityAction(R.string.action_activity_battery_use, "android.intent.action.POWER_USAGE_SUMMARY");
	}

	@Override
	public StartActivityAction getSoundSettings() {
		return createStartActivityAction(R.string.action_action_sound_settings, "android.settings.SOUND_SETTINGS");
	}

	@Override
	public StartActivityAction getDeviceInfoSettings() {
		return null;
	}

	@Override
	public StartActivityAction getSyncSettings() {
		return createStartActivityAction(R.string.action_action_sync_settings, "android.settings.SYNC_SETTINGS");
	}

	@Override
	public StartActivityAction getTetheringSettings() {
		return null;
	}

	@Override
	public StartActivityAction getVideoCapture() {
		return createStartActivityAction(R.string.action_action_video_capture, "android.media.action.VIDEO_CAPTURE");
	}

	@Override
	public StartActivityAction getVpnSettings() {
		return createStartActivityAction(R.string.action_action_vpn_settings, "android.net.vpn.SETTINGS");
	}

	@Override
	public StartActivityAction getWifiSettings() {
		return createStartActivityAction(R.string.action_action_wifi_settings, "android.settings.WIFI_SETTINGS");
	}

	@Override
	public StartActivityAction getWifiHotspotSettings() {
		return null;
	}

	@Override
	public StartActivityAction getWifiIpSettings() {
		return createStartActivityAction(R.string.action_action_wifi_ip_settings, "android.settings.WIFI_IP_SETTINGS");
	}

	@Override
	public StartActivityAction getWirelessSettings() {
		return createStartActivityAction(R.string.action_action_wireless_settings, "android.settings.WIRELESS_SETTINGS");
	}

	@Override
	public StartActivityAction getBatteryHistory() {
		return createStartActivityAction(R.string.action_activity_battery_history, "com.android.settings",
				"com.android.settings.battery_history.BatteryHistory");
	}

	@Override
	public StartActivityAction getBatteryInfo() {
		return createStartActivityAction(R.string.action_activity_battery_info, "com.android.settings", "com.android.settings.BatteryInfo");
	}

	@Override
	public StartActivityAction getRadioInfo() {
		return createStartActivityAction(R.string.action_activity_radio_info, "com.android.settings", "com.android.settings.RadioInfo");
	}

	@Override
	public StartActivityAction getUsageStatistics() {
		return createStartActivityAction(R.string.action_activity_usage_statistics, "com.android.settings", "com.android.settings.UsageStats");
	}

	@Override
	public StartActivityAction getTestingSettings() {
		return createStartActivityAction(R.string.action_activity_testing_settings, "com.android.settings", "com.android.settings.TestingSettings");
	}

	/**
	 * Every factory sets FLAG_ACTIVITY_NEW_TASK, which is required when an activity is started
	 * from a context that is not itself an activity. They also set
	 * FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, which lets the system reset an existing task when it is
	 * brought forward. setFlags replaces any flags already on the intent.
	 */
	protected static StartActivityAction createStartActivityAction(int titleId, String action) {
		Intent intent = new Intent(action);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return new StartActivityAction(new TextData(titleId), intent);
	}

	/**
	 * Keeps the action string but also sets an explicit component, so only that activity can be
	 * started, and whether the action can run depends on that component existing.
	 */
	protected static StartActivityAction createStartActivityAction(int titleId, String action, ComponentName componentName) {
		Intent intent = new Intent(action);
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return new StartActivityAction(new TextData(titleId), intent);
	}

	/**
	 * Creates an intent with no action that names only a package and class, for screens reachable
	 * by class name alone.
	 */
	protected static StartActivityAction createStartActivityAction(int titleId, String packageName, String className) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return new StartActivityAction(new TextData(titleId), intent);
	}

}
