/*
 * Schedules and drives refreshes for a fixed set of widget ids. getNextUpdateTime reads each
 * widget's cached data to find the earliest due time, kept at least MIN_MS ahead and, when
 * refreshNeeded is set, at most one minute ahead; null means no alarm is needed. registerListeners
 * groups the widgets' slots by slot type and registers, for each type, the receiver for its intent
 * filter, content observers on its URIs and the type's own listener; unregisterListeners undoes
 * all three. The listener map and observer list are static, so they are shared by every instance.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Updates given widgets. Could also register for device events to refresh shown values.
 * 
 */
public class WidgetUpdater {

    /**
     * Smallest gap, in ms, between now and any scheduled update.
     */
    public static long MIN_MS = 5000L;

    /**
     * Objects returned by SlotType.registerListener, keyed by type, kept so unregisterListeners
     * can hand each back to its own type.
     */
    protected static Map<SlotType<?>, Object> listeners = new HashMap<SlotType<?>, Object>();

    /**
     * Observers registered with the content resolver, kept so they can be unregistered and then
     * cleared.
     */
    protected static List<WidgetObserver> observers = new LinkedList<WidgetObserver>();

    protected Context context;

    protected Set<WidgetId> widgetIds;

    /**
     * When true, getNextUpdateTime always returns a time, at most one minute ahead.
     */
    protected boolean refreshNeeded;

    public WidgetUpdater(Context context, Set<WidgetId> widgetIds, boolean refreshNeeded) {
        this.context = context;
        this.widgetIds = widgetIds;
        this.refreshNeeded = refreshNeeded;
    }

    public Set<WidgetId> getWidgetIds() {
        return widgetIds;
    }

    /**
     * Returns an absolute time in ms, or null when no widget has a refresh rate or forced alarm
     * and refreshNeeded is false.
     */
    public Long getNextUpdateTime() throws Exception {
        long now = System.currentTimeMillis();
        long nextUpdate = Long.MAX_VALUE;

        for (WidgetId widgetId : widgetIds) {
            WidgetData widgetData = WidgetCache.getWidgetData(context, widgetId, false);
            if (widgetData != null) {

                long lastUpdate = widgetData.getRefreshed(context);

                RefreshData refreshData = widgetData.settings.calculateRefreshRate(context);
                if (refreshData.hasRefreshRate()) {
                    // refreshRate is in seconds: a last refresh at 100000 ms with a rate of 60
                    // gives 160000 ms.
                    long nextWidgetUpdate = lastUpdate + refreshData.refreshRate * 1000;
                    // An overdue widget is scheduled MIN_MS from now rather than at a time already
                    // past.
                    if (nextWidgetUpdate < now)
                        nextWidgetUpdate = now + MIN_MS;
                    nextUpdate = Math.min(nextUpdate, nextWidgetUpdate);
                }

                Long forceAlarm = widgetId.getType().getForceAlarm();
                if (forceAlarm != null) {
                    // forceAlarm is an offset from now, not from the last refresh.
                    nextUpdate = Math.min(nextUpdate, now + forceAlarm);
                }

            }
        }

        // Long.MAX_VALUE still here means no widget gave a rate or a forced alarm.
        if (!refreshNeeded && nextUpdate == Long.MAX_VALUE) {
            Utils.logD("No widget update needed");
            return null;
        }

        // Also catches forced alarms shorter than MIN_MS: with now at 1000 and nextUpdate at 3000
        // the gap 2000 is below 5000, so nextUpdate becomes 6000.
        if (nextUpdate - now < MIN_MS)
            nextUpdate = now + MIN_MS;

        if (refreshNeeded && nextUpdate > now + DateUtils.MINUTE_IN_MILLIS)
            nextUpdate = now + DateUtils.MINUTE_IN_MILLIS;

        Utils.logD("Refresh " + (nextUpdate - now) + " ms later, refreshNeeded: " + this.refreshNeeded);
        return nextUpdate;
    }

    public Object getListener(SlotType<?> slotType) {
        return listeners.get(slotType);
    }

    public void unregisterListeners(BroadcastReceiver widgetBroadcastReceiver) {
        Utils.logI("Unregister listeners");
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            context.unregisterReceiver(widgetBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // receiver may not have been registered
        }
        for (WidgetObserver widgetObserver : observers) {
            context.getContentResolver().unregisterContentObserver(widgetObserver);
        }
        observers.clear();

        // Walks every known slot type; remove returns null for a type with no stored listener, so
        // unregisterListener may receive null.
        for (SlotType<?> slotType : SlotTypes.getTypes()) {
            slotType.unregisterListener(context, listeners.remove(slotType));
        }
    }

    public void registerListeners(BroadcastReceiver widgetBroadcastReceiver, boolean desktopIsVisible) {
        // With no widgets nothing is registered, not even the screen on/off receivers.
        if (widgetIds.isEmpty())
            return;
        Utils.logI("Register screen listeners");
        context.registerReceiver(widgetBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        context.registerReceiver(widgetBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        // Slots are grouped by type so each type registers once with the full list of its slots;
        // null slots and slots without a type are skipped.
        Map<SlotType<?>, List<SlotData>> slots = new HashMap<SlotType<?>, List<SlotData>>();
        Iterable<WidgetData> widgetDatas = WidgetCache.getAllWidgetData(context, false, widgetIds);
        for (WidgetData widgetData : widgetDatas)
            for (SlotData slot : widgetData.settings.slots) {
                if (slot != null) {
                    SlotType<?> slotType = slot.getType();
                    if (slotType != null) {
                        List<SlotData> list = slots.get(slotType);
                        if (list == null) {
                            list = new LinkedList<SlotData>();
                            slots.put(slotType, list);
                        }
                        list.add(slot);
                    }
                }
            }

        for (Map.Entry<SlotType<?>, List<SlotData>> slotEntry : slots.entrySet()) {
            SlotType<?> slotType = slotEntry.getKey();
            // The filter may depend on desktopIsVisible; null means the type needs no broadcast.
            IntentFilter eventFilter = slotType.getEventIntentFilter(context, desktopIsVisible);
            if (eventFilter != null) {
                Utils.logI("Register listener for: " + slotType);
                context.registerReceiver(widgetBroadcastReceiver, eventFilter);
            }
            Uri[] eventUris = slotType.getEventUris(desktopIsVisible);
            if (Utils.notEmpty(eventUris)) {
                Utils.logI("Register listener for: " + slotType);
                for (Uri eventUri : eventUris)
                    registerWidgetObserver(context, slotType, eventUri);
            }

            List<SlotData> list = slotEntry.getValue();
            Object listener = slotType.registerListener(context, list, desktopIsVisible);
            // Only non-null listeners are stored, so getListener returns null for types without
            // one.
            if (listener != null)
                listeners.put(slotType, listener);
        }

    }

    /**
     * Failures are passed to Utils.handleError instead of thrown, so one bad URI does not stop the
     * remaining registrations.
     */
    protected static void registerWidgetObserver(Context context, SlotType<?> slotType, Uri settingsUri) {
        try {
            WidgetObserver widgetObserver = new WidgetObserver(slotType, settingsUri);
            // The true flag also reports changes to URIs below settingsUri.
            context.getContentResolver().registerContentObserver(settingsUri, true, widgetObserver);
            observers.add(widgetObserver);
        } catch (Throwable t) {
            Utils.handleError(context, t, true, false);
        }
    }

    /**
     * Unions the cached ids of all given types into one set.
     */
    public static WidgetUpdater createWidgetUpdaterForTypes(Context context, Set<WidgetType> widgetTypes, boolean refreshNeeded) {
        Set<WidgetId> widgetIds = new HashSet<WidgetId>();
        for (WidgetType type : widgetTypes)
            widgetIds.addAll(WidgetCache.getWidgetIds(context, false, type));
        return new WidgetUpdater(context, widgetIds, refreshNeeded);
    }

    protected static class WidgetObserver extends ContentObserver {

        protected SlotType<?> typeToRefresh;

        protected Uri settings;

        public WidgetObserver(SlotType<?> typeToRefresh, Uri settings) {
            // No Handler is given, so onChange is not posted to a looper thread.
            super(null);
            this.typeToRefresh = typeToRefresh;
            this.settings = settings;
        }

        @Override
        public void onChange(boolean selfChange) {
            Utils.logI("Settings changed: " + this.settings + ", refresh: " + this.typeToRefresh);
            // Refreshes only widgets of the slot type whose URI changed.
            WidgetBroadcastReceiver.refreshWidgetsForTypes(this.typeToRefresh);
        }

    }

}
