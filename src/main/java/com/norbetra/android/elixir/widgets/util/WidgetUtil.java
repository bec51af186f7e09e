/*
 * Builds the intents and pending intents that drive widget updates, configuration and toggles, and
 * starts the update service through them. The startWidgetUpdateService variants all end in
 * generateWidgetUpdateIntent and startWidgetUpdateIntent. A null id list there means every widget,
 * and an empty list means there is nothing to do. getSlotValues fills a widget's slots from
 * WidgetCache. refreshAutoListeners keeps one shared broadcast receiver and listener that turn
 * broadcasts into updates. deleteWidget removes a widget's files and cache entries before
 * notifying the service.
 */
package com.norbetra.android.elixir.widgets.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.widgets.ToggleService;
import com.norbetra.android.elixir.widgets.WidgetBroadcastListener;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WidgetUtil {

	/**
	 * Addresses the service by explicit package and class name and asks for the forced total
	 * update level.
	 */
	public static void updateOtherWidgets(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(PackageUtil.PACKAGE_ELIXIR, WidgetUpdateService.class.getName()));
		intent.putExtra(WidgetUpdateService.EXTRA_COMMANDS, new String[] { WidgetUpdateService.COMMAND_UPDATE });
		intent.putExtra(WidgetUpdateService.EXTRA_UPDATE_LEVEL, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL);
		IntentUtils.startService(context, intent);
	}

	public static PendingIntent generateWidgetConfigurePendingIntent(Context context, WidgetId widgetId) {
		Intent configureIntent = widgetId.getType().getConfigureIntent(context, widgetId.getId());
		// Uses the widget id's hash as the request code so each widget gets its own pending
		// intent; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
		return PendingIntent.getActivity(context, widgetId.hashCode(), configureIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static Intent generateWidgetUpdateIntent(Context context, WidgetId widgetId, int updateLevel, boolean register) {
		ArrayList<WidgetId> widgetIds = new ArrayList<WidgetId>();
		widgetIds.add(widgetId);
		return generateWidgetUpdateIntent(context, widgetIds, updateLevel, register);
	}

	/**
	 * A null list leaves out the ids extra, which startWidgetUpdateService uses to mean all
	 * widgets.
	 */
	public static Intent generateWidgetUpdateIntent(Context context, ArrayList<WidgetId> widgetIds, int updateLevel, boolean register) {
		Intent intent = new Intent(context, WidgetUpdateService.class);
		if (widgetIds != null)
			intent.putExtra(WidgetUpdateService.EXTRA_WIDGET_IDS, widgetIds);
		intent.putExtra(WidgetUpdateService.EXTRA_UPDATE_LEVEL, updateLevel);

		// The update command is always sent, and register is added only when asked; the set is
		// passed as a String array extra.
		Set<String> commands = new HashSet<String>();
		commands.add(WidgetUpdateService.COMMAND_UPDATE);
		if (register)
			commands.add(WidgetUpdateService.COMMAND_REGISTER);
		intent.putExtra(WidgetUpdateService.EXTRA_COMMANDS, commands.toArray(new String[commands.size()]));

		return intent;
	}

	public static void startWidgetUpdateIntent(Context context, Intent intent) {
		// Starts the intent as a foreground service; every start path in this class except
		// updateOtherWidgets goes through this call.
		IntentUtils.startForegroundService(context, intent);
	}

	public static PendingIntent generateWidgetUpdatePendingIntent(Context context, WidgetId widgetId, Class<?> clazz, int updateLevel, boolean register) {
		ArrayList<WidgetId> widgetIds = new ArrayList<WidgetId>();
		widgetIds.add(widgetId);
		// Adds the class name's hash so pending intents for the same widget but different classes
		// get different request codes.
		int requestCode = widgetId.hashCode() + clazz.getName().hashCode();
		return generateWidgetUpdatePendingIntent(context, requestCode, widgetIds, updateLevel, register);
	}

	public static PendingIntent generateWidgetUpdatePendingIntent(Context context, int requestCode, ArrayList<WidgetId> widgetIds, int updateLevel, boolean register) {
		Intent intent = generateWidgetUpdateIntent(context, widgetIds, updateLevel, register);
		// FLAG_UPDATE_CURRENT makes a later call with the same request code and intent replace the
		// extras of the earlier pending intent.
		return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PendingIntent generateTogglePendingIntent(Context context, int requestCode, WidgetId widgetId,
			SlotData slotData, boolean showStateChangeMessage, boolean vibrate) {
		Intent intent = new Intent(context, ToggleService.class);
		intent.putExtra(ToggleService.EXTRA_WIDGET_ID, widgetId);
		intent.putExtra(ToggleService.EXTRA_SLOT_DATA, slotData);
		intent.putExtra(ToggleService.EXTRA_SHOW_STATE_CHANGE_MESSAGE, showStateChangeMessage);
		intent.putExtra(ToggleService.EXTRA_VIBRATE, vibrate);
		return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void startWidgetUpdateService(Context context, int updateLevel, boolean register) {
		Utils.logI("Start widget update service: all, level: " + updateLevel);
		Intent intent = generateWidgetUpdateIntent(context, (ArrayList<WidgetId>) null, updateLevel, register);
		startWidgetUpdateIntent(context, intent);
	}

	/**
	 * The ids exclude phantom widgets. When the type has none, the list is empty and the list
	 * variant returns without starting the service.
	 */
	public static void startWidgetUpdateService(Context context, WidgetType widgetType, int updateLevel, boolean register) {
		Utils.logI("Start widget update service: type: " + widgetType + ", level: " + updateLevel);
		ArrayList<WidgetId> widgetIds = new ArrayList<WidgetId>(WidgetCache.getWidgetIds(context, false, widgetType));
		startWidgetUpdateService(context, widgetIds, updateLevel, register);
	}

	public static void startWidgetUpdateService(Context context, WidgetId widgetId, int updateLevel, boolean register) {
		Utils.logI("Start widget update service: id: " + widgetId + ", level: " + updateLevel);
		Intent intent = generateWidgetUpdateIntent(context, widgetId, updateLevel, register);
		startWidgetUpdateIntent(context, intent);
	}

	public static void startWidgetUpdateService(Context context, ArrayList<WidgetId> widgetIds, int updateLevel, boolean register) {
		// An empty list means there is nothing to update, while null passes through and updates
		// every widget.
		if (widgetIds != null && widgetIds.isEmpty())
			return;
		Utils.logI("Start widget update service: ids: " + widgetIds + ", level: " + updateLevel);
		Intent intent = generateWidgetUpdateIntent(context, widgetIds, updateLevel, register);
		startWidgetUpdateIntent(context, intent);
	}

	public static void setRefreshAlarm(Context context, long time, Long interval) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and no ids make each call build the same pending intent, so the cancel
		// below stops an alarm set by an earlier call.
		PendingIntent pendingIntent = generateWidgetUpdatePendingIntent(context, 0, (ArrayList<WidgetId>) null, WidgetUpdateService.UPDATE_LEVEL_NORMAL, false);

		// A time above 0 schedules a single alarm, or a repeating one when an interval in ms is
		// given; 0 or less cancels. RTC alarms do not wake the device.
		if (time > 0L)
			if (interval == null) {
				alarmManager.set(AlarmManager.RTC, time, pendingIntent);
			}
			else
				alarmManager.setRepeating(AlarmManager.RTC, time, interval, pendingIntent);
		else {
			Utils.logI("Stop alarm");
			alarmManager.cancel(pendingIntent);
		}
	}

	public static int generateRequestCode(WidgetId widgetId, int baseRequestCode) {
		// Spreads widgets apart in steps of 100: base 5 and a hash of 3 give 305. Without a widget
		// the base is returned unchanged.
		return widgetId == null ? baseRequestCode : (baseRequestCode + (widgetId.hashCode() * 100));
	}

	public static SlotValue[] getSlotValues(Context context, WidgetUpdater widgetUpdater, WidgetSettings settings,
			WidgetId widgetId, boolean benchmark) {
		// One entry per slot; empty slots stay null.
		SlotValue[] result = new SlotValue[settings.size.getSlotsCount()];

		// slots whose value is needed before the others
		for (int slot = 0; slot < settings.size.getSlotsCount(); slot++) {
			SlotData slotData = settings.slots[slot];
			if (slotData != null && slotData.getType().getValueBeforeOthers())
				result[slot] = WidgetCache.getSlotValue(context, widgetUpdater, settings, slotData, widgetId, slot, benchmark);
		}

		// remaining slots
		for (int slot = 0; slot < settings.size.getSlotsCount(); slot++) {
			SlotData slotData = settings.slots[slot];
			// Also retries a slot whose first-pass lookup returned null.
			if (slotData != null && result[slot] == null) {
				result[slot] = WidgetCache.getSlotValue(context, widgetUpdater, settings, slotData, widgetId, slot, benchmark);
			}
		}
		return result;
	}

	public static boolean isRowHidden(WidgetSize size, SlotData[] slots, int row) {
		// Columns and rows are 1-based and mapped through size.getIndex. One empty slot or one
		// slot that is not hidden makes the whole row visible.
		for (int column = 1; column <= size.getSlotColumns(); column++) {
			SlotData slotData = slots[size.getIndex(column, row)];
			if (slotData == null || !slotData.isHidden())
				return false;
		}
		return true;
	}

	public static boolean isColumnHidden(WidgetSize size, SlotData[] slots, int column) {
		// Applies the same rule as isRowHidden, walking the rows of one column.
		for (int row = 1; row <= size.getSlotRows(); row++) {
			SlotData slotData = slots[size.getIndex(column, row)];
			if (slotData == null || !slotData.isHidden())
				return false;
		}
		return true;
	}

	/**
	 * The updater currently registered on autoBroadcastReceiver; each refreshAutoListeners call
	 * replaces it.
	 */
	public static WidgetUpdater autoUpdater;

	public static WidgetUpdater refreshAutoListeners(final Context context, final boolean desktopIsVisible, WidgetRunningType... runningTypes) {
		// The static listener keeps the application context, so it does not hold on to a
		// shorter-lived context such as an activity.
		final Context appContext = context.getApplicationContext();

		final Set<WidgetType> autoUpdateTypes = WidgetType.getTypes(runningTypes);

		// The listener is built and added only once, so it keeps the appContext and
		// autoUpdateTypes of the call that created it.
		if (autoBroadcastListener == null) {
			autoBroadcastListener = new WidgetBroadcastListener() {

				// Collects the widgets of the auto-update types that use any of the given slot
				// types and updates them at high level without registering. An empty result starts
				// nothing.
				public void refreshWidgetsForTypes(SlotType<?>... types) {
					Set<WidgetId> widgetIds = new HashSet<WidgetId>();
					for (SlotType<?> type : types)
						widgetIds.addAll(WidgetCache.getWidgetIdsForSlotType(appContext, type, convertTypes(autoUpdateTypes)));
					startWidgetUpdateService(appContext, new ArrayList<WidgetId>(widgetIds), WidgetUpdateService.UPDATE_LEVEL_HIGH, false);
				}

				public void refreshAllWidgets() {
					// Passes no ids, which means every widget, at the forced level.
					startWidgetUpdateService(appContext, WidgetUpdateService.UPDATE_LEVEL_FORCE, false);
				}

			};
			WidgetBroadcastReceiver.addListener(autoBroadcastListener);
		}

		// Unregisters the previous updater first so the shared receiver does not keep its
		// listeners alongside the new ones.
		if (autoUpdater != null)
			autoUpdater.unregisterListeners(autoBroadcastReceiver);

		autoUpdater = WidgetUpdater.createWidgetUpdaterForTypes(appContext, autoUpdateTypes, false);
		autoUpdater.registerListeners(autoBroadcastReceiver, desktopIsVisible);

		return autoUpdater;
	}

	public static WidgetType[] convertTypes(Set<WidgetType> widgetTypes) {
		return widgetTypes.toArray(new WidgetType[widgetTypes.size()]);
	}

	/**
	 * One receiver shared by every auto updater.
	 */
	protected static WidgetBroadcastReceiver autoBroadcastReceiver = new WidgetBroadcastReceiver();

	protected static WidgetBroadcastListener autoBroadcastListener;

	/**
	 * Removes the widget's stored files, external backups and cache entries; a null widget does
	 * nothing.
	 */
	public static void deleteWidget(Context context, WidgetData widgetData) {
		if (widgetData == null)
			return;
		WidgetId widgetId = widgetData.id;
		WidgetType widgetType = widgetId.getType();

		// remove settings file
		IOUtils.deleteFile(widgetData.getWidgetFile(context, false));
		IOUtils.deleteFile(widgetData.getWidgetFile(context, true));

		// delete backup files on external storage
		if (IOUtils.canSaveExternalFile(null))
			try {
				// A backup deletion failure goes to Utils.handleError and is not rethrown, so the
				// cache is still cleared below.
				File backupDir = IOUtils.getExternalDirectory(context, "system-backup/" + widgetType.getFolderName(), true);
				IOUtils.deleteFile(new File(backupDir, widgetType.getFileName(widgetId.getId(), false)));
				IOUtils.deleteFile(new File(backupDir, widgetType.getFileName(widgetId.getId(), true)));
			} catch (Throwable t) {
				Utils.handleError(context, t, true, false);
			}

		// remove from cache
		WidgetCache.clearData(widgetId);
		// Dropping the type's cached id set makes the next lookup ask the widget type again, so
		// the deleted id no longer appears.
		WidgetCache.clearWidgets(widgetType);

		// notify the update service
		if (widgetType.getRunningType() == WidgetRunningType.RUNNING_IN_SERVICE)
			WidgetUtil.startWidgetUpdateService(context, widgetId, WidgetUpdateService.UPDATE_LEVEL_FORCE, true);
	}

}
