/*
 * Receives app-wide broadcasts and brings local state and home-screen widgets in line with them. A
 * CHANGED intent carries a change type, the sending package and a send time; changes from other
 * packages are copied into local preferences, toggles or volume profile files, then widgets of the
 * matching type are refreshed. An execute-action intent runs a parcelled WidgetAction, and
 * shutdown, power and external-application events update lock state, battery timestamps or
 * widgets. Senders such as VolumeProfiles.save build the CHANGED intent with
 * createChangedBroadcast.
 */
package com.norbetra.android.elixir.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ClearCacheToggle7;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.volume.VolumeProfiles;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.types.AbstractTrafficType;
import com.norbetra.android.elixir.widgets.types.BatteryTimeType;
import com.norbetra.android.elixir.widgets.types.ClearCacheToggleType;
import com.norbetra.android.elixir.widgets.types.LockToggleType;
import com.norbetra.android.elixir.widgets.types.MobileTrafficType;
import com.norbetra.android.elixir.widgets.types.StayAwakeToggleType;
import com.norbetra.android.elixir.widgets.types.VolumeToggleType;
import com.norbetra.android.elixir.widgets.types.WifiTrafficType;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.Arrays;

public class GlobalBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Public, non-final statics; senders and this receiver must use the same values for the
	 * dispatch below to match.
	 */
	public static String ACTION_CHANGED = "com.norbetra.android.elixir.global.CHANGED";
	public static String EXTRA_CHANGED_TYPE = "type";
	public static String EXTRA_CHANGED_PACKAGE = "package";
	public static String EXTRA_CHANGED_TIME = "time";

	public static String ACTION_EXECUTE_ACTION = "com.norbetra.android.elixir.global.EXECUTE_ACTION";
	public static String EXTRA_EXECUTE_ACTION_ACTION = "action";
	public static String EXTRA_EXECUTE_ACTION_WIDGETID = "widgetid";

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Utils.logI("Global broadcast received: " + action);

		// A missing action extra is ignored, while a missing widget id is passed on as null.
		if (action.equals(ACTION_EXECUTE_ACTION)) {
			WidgetAction widgetAction = (WidgetAction) intent
					.getParcelableExtra(EXTRA_EXECUTE_ACTION_ACTION);
			WidgetId widgetId = intent
					.getParcelableExtra(EXTRA_EXECUTE_ACTION_WIDGETID);

			if (widgetAction != null)
				widgetAction.execute(context, widgetId);

		} else if (action.equals(ACTION_CHANGED)) {
			String type = intent.getStringExtra(EXTRA_CHANGED_TYPE);
			long sentAt = intent.getLongExtra(EXTRA_CHANGED_TIME, 0);

			String pack = intent.getStringExtra(EXTRA_CHANGED_PACKAGE);
			// True when the sending package is this one; the state-copy steps below run only when
			// it is false.
			boolean fromMe = Utils.equals(pack, context.getPackageName());

			Utils.logI(type + " was sent at " + sentAt + ", "
					+ (System.currentTimeMillis() - sentAt) + " ms before, by "
					+ (fromMe ? "me" : "others"));

			if (type != null) {
				if (type.equals(AudioApi14.TYPE_RING_VOLUME_CHANGED)) {

					if (!fromMe) {
						// -1 is the absent marker and leaves the stored ring volume unchanged; the
						// notification flag is written only when its extra is present.
						int volume = intent.getIntExtra(
								AudioApi14.EXTRA_VOLUME, -1);
						if (volume != -1)
							PreferencesUtil.putInt(context,
									AudioApi14.PREF_STREAM_RING_VOLUME, volume);

						if (intent
								.hasExtra(AudioApi14.EXTRA_NOTIFICATION_USE_RING_VOLUME))
							PreferencesUtil
									.putBoolean(
											context,
											AudioApi14.PREF_NOTIFICATION_USE_RING_VOLUME,
											intent.getBooleanExtra(
													AudioApi14.EXTRA_NOTIFICATION_USE_RING_VOLUME,
													true));
					}

					// The refresh runs for changes from this package and from others alike.
					WidgetBroadcastReceiver
							.refreshWidgetsForTypes(VolumeToggleType.INSTANCE);

				} else if (type.equals(LockToggle7.TYPE_STATE_CHANGED)) {

					if (!fromMe) {
						boolean on = intent.getBooleanExtra(
								LockToggle7.EXTRA_STATE, true);
						LockToggle7 toggle = Toggles.getLockToggle(context,
								null);
						// The toggle is set only when its state differs; a failure is passed to
						// handleError and the refresh below still runs.
						if (toggle.isOn() != on) {
							try {
								toggle.setState(on, false);
							} catch (Exception e) {
								Utils.handleError(context, e, true, false);
							}
						}
					}

					WidgetBroadcastReceiver
							.refreshWidgetsForTypes(LockToggleType.INSTANCE);
				} else if (type.equals(StayAwakeToggle7.TYPE_STATE_CHANGED)) {

					if (!fromMe) {
						// A missing state extra is read as STATE_NEVER.
						int state = intent.getIntExtra(
								StayAwakeToggle7.EXTRA_STATE, StayAwakeToggle7.STATE_NEVER);
						StayAwakeToggle7 toggle = Toggles.getStayAwakeToggle(
								context, "");
						if (toggle.getState(null) != state) {
							try {
								toggle.setState(state, null, false);
							} catch (Exception e) {
								Utils.handleError(context, e, true, false);
							}
						}
					}

					WidgetBroadcastReceiver
							.refreshWidgetsForTypes(StayAwakeToggleType.INSTANCE);
				} else if (type.endsWith("_TRAFFIC_PREF_CHANGED")) {

					if (!fromMe) {
						// The search starts at index 1 to step over a leading underscore: for
						// "_mobile_TRAFFIC_PREF_CHANGED" part is "_mobile", and the extras
						// "_mobileTrafficResetPoint", "_mobileTrafficEarlier" and
						// "_mobileTrafficCurrent" are read.
						String part = type.substring(0, type.indexOf("_", 1));

						String resetPoint = intent.getStringExtra(part
								+ "TrafficResetPoint");
						String firstTrafficPoint = intent.getStringExtra(part
								+ "TrafficEarlier");
						String lastTrafficPoint = intent.getStringExtra(part
								+ "TrafficCurrent");

						AbstractTrafficType.setTrafficPoints(context, part,
								new AbstractTrafficType.TrafficPoint(resetPoint),
								new AbstractTrafficType.TrafficPoint(
										firstTrafficPoint),
								new AbstractTrafficType.TrafficPoint(
										lastTrafficPoint), false);
						// Unlike the other types, traffic widgets refresh only for changes from
						// other packages; any part other than "_mobile" refreshes the wifi traffic
						// widgets.
						WidgetBroadcastReceiver
								.refreshWidgetsForTypes(part.equals("_mobile") ? MobileTrafficType.INSTANCE
										: WifiTrafficType.INSTANCE);
					}
				} else if (type.equals(VolumeProfiles.TYPE_STATE_CHANGED)) {

					if (!fromMe) {
						// The unparcelled set has no Context, so it is assigned first; saving with
						// the sender's timestamp, no external copy and no broadcast stores the
						// data without sending another change out.
						VolumeProfiles profiles = intent
								.getParcelableExtra(VolumeProfiles.EXTRA_PROFILES);
						long timestamp = intent.getLongExtra(
								VolumeProfiles.EXTRA_TIMESTAMP, 0);
						profiles.context = context;
						profiles.save(timestamp, false, false);
					}

				} else if (type.equals(ClearCacheToggle7.TYPE_STATE_CHANGED)) {

					WidgetBroadcastReceiver.refreshWidgetsForTypes(
							ClearCacheToggleType.INSTANCE);

				} else {
					// Unknown types are only logged.
					Utils.logW("Not handled: " + type);
				}
			}
		} else if (action.equals(Intent.ACTION_SHUTDOWN)) {
			// Clear lock state
			try {
				// Sets the lock toggle to on at shutdown; any failure is only logged.
				Toggles.getLockToggle(context, null).setState(true);
			} catch (Throwable t) {
				Utils.log(t);
			}
		} else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
			// The wall-clock time of the power change is stored for the battery time widgets.
			PreferencesUtil.putLong(context,
					BatteryTimeType.PREF_POWER_CONNECTED_TS,
					System.currentTimeMillis());
			WidgetBroadcastReceiver
					.refreshWidgetsForTypes(BatteryTimeType.INSTANCE);
		} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
			PreferencesUtil.putLong(context,
					BatteryTimeType.PREF_POWER_DISCONNECTED_TS,
					System.currentTimeMillis());
			WidgetBroadcastReceiver
					.refreshWidgetsForTypes(BatteryTimeType.INSTANCE);
		} else if (action
				.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {
			// A null package list does nothing. For a non-null list the update service always
			// starts, and other widgets are updated once for each entry equal to
			// PackageUtil.PACKAGE_ELIXIR.
			String[] packages = intent
					.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
			if (packages != null) {
				Utils.logI("Packages: " + Arrays.toString(packages));
				for (String pack : packages)
					if (PackageUtil.PACKAGE_ELIXIR.equals(pack)) {
						Utils.logI("Update Elixir widgets: "
								+ Arrays.toString(packages));
						WidgetUtil.updateOtherWidgets(context);
					}
				WidgetUtil.startWidgetUpdateService(context,
						WidgetUpdateService.UPDATE_LEVEL_NORMAL, false);
			}
		}
	}

	/**
	 * No target package is set, so receivers in any package registered for ACTION_CHANGED get it;
	 * onReceive uses the package extra for fromMe and the time extra for the logged age.
	 */
	public static Intent createChangedBroadcast(Context context, String type) {
		Intent intent = new Intent(ACTION_CHANGED);
		intent.putExtra(EXTRA_CHANGED_PACKAGE, context.getPackageName());
		intent.putExtra(EXTRA_CHANGED_TYPE, type);
		intent.putExtra(EXTRA_CHANGED_TIME, System.currentTimeMillis());
		return intent;
	}

	/**
	 * setPackage limits delivery to this package, so only the app's own receiver runs the action.
	 */
	public static Intent createExecuteActionIntent(Context context,
			WidgetAction widgetAction, WidgetId widgetId) {
		Intent intent = new Intent(ACTION_EXECUTE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EXECUTE_ACTION_ACTION, widgetAction);
		intent.putExtra(EXTRA_EXECUTE_ACTION_WIDGETID, widgetId);
		return intent;
	}

}
