/*
 * Redraws the widgets that run in service mode and schedules their next refresh. Each start intent
 * carries command strings: UPDATE refreshes the given widget ids, or all cached ones, at a
 * requested update level, and REGISTER refreshes the auto listeners and stops the service when no
 * widget is left. Per widget, updateWidget uses the update level, the refresh rate and the last
 * refresh time to decide whether to fetch slot values, skips rendering when nothing changed at low
 * levels, and records timing in Benchmark. After the loop, a single alarm is set from
 * WidgetUpdater's next update time. From API level 26 the service runs in the foreground under a
 * low-importance notification channel.
 */
package com.norbetra.android.elixir.widgets;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetContext;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetRenderer;
import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.elixir.widgets.util.Benchmark;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WidgetUpdateService extends Service {

    /**
     * Intent extra holding a String array of COMMAND_* values; both commands may come in one
     * intent, and UPDATE is handled before REGISTER.
     */
    public static String EXTRA_COMMANDS = "com.norbetra.android.elixir.widgets.COMMANDS";

    public static String COMMAND_REGISTER = "REGISTER";
    public static String COMMAND_UPDATE = "UPDATE";

    public static String EXTRA_UPDATE_LEVEL = "com.norbetra.android.elixir.widgets.UPDATE_LEVEL";

    /**
     * Levels are compared numerically, so a higher level skips more checks. Up to NORMAL, the
     * refresh timing is checked. Up to HIGHER, old and new slot contents are compared. From HIGH,
     * the widget always renders. FORCE also clears cached values of event-driven slot types with
     * no refresh rate, and FORCE_TOTAL clears all cached values.
     */
    public static int UPDATE_LEVEL_NORMAL = 10;
    public static int UPDATE_LEVEL_HIGHER = 20;
    public static int UPDATE_LEVEL_HIGH = 30;
    public static int UPDATE_LEVEL_FORCE = 40;
    public static int UPDATE_LEVEL_FORCE_TOTAL = 50;

    /**
     * Parcelable ArrayList of WidgetId; when it is absent, every service-run widget is updated.
     */
    public static String EXTRA_WIDGET_IDS = "com.norbetra.android.elixir.widgets.WIDGET_IDS";

    /**
     * String.hashCode is fixed for a given string, so this id stays the same across runs; it
     * serves as the foreground notification id.
     */
    public static int JOB_ID = WidgetUpdateService.class.getName().hashCode();

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.logI("WidgetUpdateService created");
        if (Utils.hasApi(26)) {
            // The builder starts with no channel; the channel id is set once the channel exists.
            NotificationCompat.Builder serviceBuilder = new NotificationCompat.Builder(this, null);
            serviceBuilder.setSmallIcon(R.drawable.icon)
                    .setOngoing(true)
                    .setAutoCancel(false);

            String NOTIFICATION_CHANNEL_ID = "17";
            // IMPORTANCE_LOW posts the notification without sound.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Elixir 2 Widgets update", NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists keeps the user's changed settings, so
            // repeating this on each onCreate is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
            serviceBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            Utils.logI("WidgetUpdateSevice: startForeground");
            // Entering the foreground in onCreate happens before any command is handled.
            startForeground(JOB_ID, serviceBuilder.build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it works only through start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.logI("WidgetUpdateService destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Any throwable goes to the error handler, so a bad command does not crash the service.
        try {
            handleCommand(intent);
        } catch (Throwable t) {
            Utils.errorHandler(this).handle(t, true, false);
        }
        // START_STICKY lets the system restart the service with a null intent, which handleCommand
        // ignores.
        return START_STICKY;
    }


    protected void handleCommand(Intent intent) throws Exception {
        if (intent == null)
            return;

        String[] commands = intent.getStringArrayExtra(EXTRA_COMMANDS);
        if (commands == null)
            return;

        // The set drops repeated commands, so each one runs at most once per intent.
        Set<String> commandSet = new HashSet<>(Arrays.asList(commands));
        Utils.logI("handleCommands: " + commandSet);

        if (commandSet.contains(COMMAND_UPDATE)) {
            int updateLevel = intent.getIntExtra(EXTRA_UPDATE_LEVEL, UPDATE_LEVEL_NORMAL);
            List<WidgetId> widgetIds = intent.getParcelableArrayListExtra(EXTRA_WIDGET_IDS);
            updateWidgets(updateLevel, widgetIds);
        }

        if (commandSet.contains(COMMAND_REGISTER)) {
            // An empty id set means there is nothing left to serve, so the service stops itself.
            if (WidgetUtil.refreshAutoListeners(this, true, WidgetRunningType.RUNNING_IN_SERVICE).getWidgetIds().isEmpty()) {
                Utils.logI("No widgets -> stop self");
                stopSelf();
            }
        }
    }

    protected void updateWidgets(int updateLevel, List<WidgetId> widgetIds) throws Exception {
        // Nothing is drawn while the screen is off; the alarm is set with 0 and no offset, the
        // same call used below when no next time exists.
        if (!WidgetBroadcastReceiver.isScreenOn(this)) {
            Utils.logI("Screen is off -> no widget update needed");
            WidgetUtil.setRefreshAlarm(this, 0L, null);
            return;
        }

        // One timestamp is shared by every widget in this pass as its refreshed time.
        long time = System.currentTimeMillis();
        Set<WidgetType> types = WidgetType.getTypes(WidgetRunningType.RUNNING_IN_SERVICE);
        boolean refreshNeeded = false;
        try {
            boolean all = false;
            // A null list means all cached widgets whose types run in the service; the all flag is
            // only logged.
            if (widgetIds == null) {
                all = true;
                widgetIds = new ArrayList<>(WidgetCache.getWidgetIds(this, true, WidgetUtil.convertTypes(types)));
            }
            Utils.logI("Updating widgets: " + widgetIds + ", all: " + all + ", updateLevel: " + updateLevel);
            if (updateLevel == UPDATE_LEVEL_FORCE_TOTAL) {
                WidgetCache.clearValues();
            } else if (updateLevel == UPDATE_LEVEL_FORCE) {
                // FORCE clears cached values only for slot types that refresh by event and have no
                // refresh rate; other caches are kept.
                for (SlotType<?> slotType : SlotTypes.getTypes()) {
                    RefreshData refreshData = slotType.getRefreshRate(this, null);
                    if (refreshData.byEvent && !refreshData.hasRefreshRate())
                        WidgetCache.clearValues(slotType);
                }
            }

            // Every widget is updated; refreshNeeded becomes true if any one of them asks for a
            // re-run.
            for (WidgetId widgetId : widgetIds) {
                boolean refreshNeededOfWidget = updateWidget(updateLevel, time, widgetId);
                if (refreshNeededOfWidget)
                    refreshNeeded = true;
            }
        } catch (Throwable t) {
            // Catching here makes sure the next alarm below is still set when a widget fails.
            Utils.errorHandler(this).handle(t, true, false);
        }

        // set next alarm
        WidgetUpdater widgetUpdater = WidgetUpdater.createWidgetUpdaterForTypes(this, types, refreshNeeded);
        Long nextUpdateTime = widgetUpdater.getNextUpdateTime();

        if (nextUpdateTime == null) {
            WidgetUtil.setRefreshAlarm(this, 0L, null);
        } else {
            // One hour, passed as the alarm offset.
            long offset = DateUtils.HOUR_IN_MILLIS;
            WidgetUtil.setRefreshAlarm(this, nextUpdateTime, offset);
        }
    }

    /**
     * Updates a single widget.
     *
     * @param updateLevel update level
     * @param time        current time
     * @param widgetId    widget id to update
     * @return true if the update needs a later re-run because one slot needs an update
     */
    protected boolean updateWidget(int updateLevel, long time, WidgetId widgetId) {
        long before = System.currentTimeMillis();
        boolean refreshNeeded = false;

        // Both early exits return before the benchmark try block, so they are not recorded.
        WidgetData widgetData = WidgetCache.getWidgetData(this, widgetId, true);
        if (widgetData == null)
            return false;
        WidgetContext widgetContext = widgetId.getType().getAutoUpdateContext(this, widgetData);
        if (widgetContext == null)
            return false;
        // An invalid widget gets the phantom layout, and tapping it opens configuration; it never
        // asks for a re-run.
        if (!widgetData.isValid()) {
            widgetContext.setLayout(R.layout.appwidget_layout_phantom);
            PendingIntent pendingIntent = WidgetUtil.generateWidgetConfigurePendingIntent(this, widgetData.id);
            widgetContext.setOnClickPendingIntent(R.id.widget, pendingIntent);
            widgetContext.commit();
            return false;
        }

        RefreshData refreshData = widgetData.settings.calculateRefreshRate(this);

        // The refresh rate is in seconds. With refreshed 100000 ms and a rate of 60, the widget is
        // due at 160000: at now 158500 the check (160000 > 159500) skips it, and at now 159000 it
        // refreshes, so up to one second early counts as due. Without a refresh rate, the widget
        // is skipped.
        if (updateLevel <= UPDATE_LEVEL_NORMAL) {
            if (!widgetData.getRefreshNeeded(this)) {
                boolean hasRefreshRate = refreshData.hasRefreshRate();
                long refreshed = widgetData.getRefreshed(this);
                if (!hasRefreshRate || (refreshed + refreshData.refreshRate * 1000) > (System.currentTimeMillis() + 1000)) {
                    widgetData.log("no refresh needed");
                    return false;
                }
            } else {
                // Raising the level to HIGH also bypasses the content comparison below, so a
                // flagged widget always renders.
                updateLevel = UPDATE_LEVEL_HIGH;
                widgetData.log("refresh needed");
            }
        }

        // Only slot fetching and rendering count toward Benchmark; before also covers the cache
        // and context lookups, for the log.
        long startBenchmark = System.currentTimeMillis();

        try {
            SlotValue[] slotValues = WidgetUtil.getSlotValues(this, WidgetUtil.autoUpdater, widgetData.settings, widgetId, true);

            // A single slot that still needs a refresh makes this widget return true.
            for (SlotValue slotValue : slotValues) {
                if ((slotValue != null) && (slotValue.refreshNeeded)) {
                    refreshNeeded = true;
                    break;
                }
            }

            // check if update handler should really execute
            if (updateLevel <= UPDATE_LEVEL_HIGHER) {
                // check if there are differences
                boolean unchanged = true;
                String[] oldSlotContents = widgetData.slotContents;
                // A widget with no stored contents always renders. oldSlotContents is read at the
                // same indexes as slotValues, so it must hold at least as many entries.
                if (oldSlotContents != null) {
                    for (int i = 0; i < slotValues.length; i++) {
                        SlotValue slotValue = slotValues[i];
                        String oldSlotContent = oldSlotContents[i];
                        // A null slot compares as null content.
                        String newSlotContent = slotValue != null ? slotValue.content : null;
                        if (!Utils.equals(newSlotContent, oldSlotContent)) {
                            unchanged = false;
                            break;
                        }
                    }

                    if (unchanged) {
                        widgetData.log("not changed");
                        // With unchanged contents, only the refreshed time is stored; no render
                        // happens.
                        widgetData.setRefreshed(this, time, refreshNeeded);
                        return refreshNeeded;
                    }
                }
            }

            // Tapping the widget asks this service for a FORCE_TOTAL update of just this widget.
            PendingIntent pendingIntent = WidgetUtil.generateWidgetUpdatePendingIntent(this, widgetId, getClass(), UPDATE_LEVEL_FORCE_TOTAL, false);
            new WidgetRenderer(widgetContext, widgetId, widgetData.settings, slotValues, null).render(pendingIntent, false);
            widgetData.log("updated in " + (System.currentTimeMillis() - before) + " ms");
            // The new slot values are stored so the next pass compares against them.
            widgetData.setRefreshed(this, slotValues, time, refreshNeeded);

            return refreshNeeded;
        } finally {
            // Runs on return and on exception alike, so unchanged and failed refreshes are timed
            // too.
            Benchmark.newWidgetRefresh(widgetId, (System.currentTimeMillis() - startBenchmark));
        }
    }

}
