/*
 * Caches, in static maps, the widget ids of each widget type, the loaded WidgetData of each
 * widget, and the computed slot values of each slot type and key, so repeated widget updates avoid
 * reloading them. Widgets whose data fails to load or is invalid are recorded as phantom, and
 * every query with phantomWidgetOk false skips them. getSlotValue fetches a raw value through the
 * slot type and keeps it until its refresh rate expires or the built view asks for a refresh. It
 * reports cache hits to Benchmark when asked. Widget ids and widget data are never reloaded except
 * after the clear methods drop them.
 */
package com.norbetra.android.elixir.widgets.util;

import android.content.Context;

import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WidgetCache {

	// widgets which were found to be phantom (missing or invalid data)
	protected static Set<WidgetId> phantomWidgets = Collections.synchronizedSet(new HashSet<WidgetId>());

	// cache for WidgetType.getWidgetIds()
	protected static EnumMap<WidgetType, Set<Integer>> widgetsForTypes = new EnumMap<WidgetType, Set<Integer>>(
			WidgetType.class);

	// cache for WidgetData instances
	protected static Map<WidgetId, WidgetData> widgetData = new HashMap<WidgetId, WidgetData>();

	// cache for slot values
	protected static Map<SlotType<?>, Map<String, SlotCachedValue>> slotValues = new HashMap<SlotType<?>, Map<String, SlotCachedValue>>();

	/**
	 * Asks the widget type only on the first call for that type; later calls return the same
	 * cached set until clearWidgets drops it.
	 */
	protected static Set<Integer> getWidgetIds(Context context, WidgetType widgetType) {
		Set<Integer> result = widgetsForTypes.get(widgetType);
		if (result == null) {
			result = widgetType.getWidgetIds(context);
			widgetsForTypes.put(widgetType, result);
		}
		return result;
	}

	/**
	 * Merges the ids of all given types; with no types the result is empty.
	 */
	public static Set<WidgetId> getWidgetIds(Context context, boolean phantomWidgetOk, WidgetType... widgetTypes) {
		Set<WidgetId> result = new HashSet<WidgetId>();
		for (WidgetType widgetType : widgetTypes) {
			Set<Integer> widgetIds = getWidgetIds(context, widgetType);
			for (int widgetId : widgetIds)
				result.add(new WidgetId(widgetType, widgetId));
		}

		if (!phantomWidgetOk) {
			// Holds the set's lock because removeAll may iterate phantomWidgets, and a
			// synchronized wrapper does not guard iteration by itself.
			synchronized (phantomWidgets) {
				result.removeAll(phantomWidgets);
			}
		}

		return result;
	}

	public static boolean hasWidgets(Context context, boolean phantomWidgetOk, WidgetType... widgetTypes) {
		return getWidgetIds(context, phantomWidgetOk, widgetTypes).size() > 0;
	}

	public static ArrayList<WidgetData> getAllWidgetData(Context context, boolean phantomWidgetOk,
			WidgetType... widgetTypes) {
		// The ids are already filtered here, and the per-id lookup applies the same phantom rule
		// again.
		return getAllWidgetData(context, phantomWidgetOk, getWidgetIds(context, phantomWidgetOk, widgetTypes));
	}

	public static ArrayList<WidgetData> getAllWidgetData(Context context, boolean phantomWidgetOk,
			Collection<WidgetId> widgetIds) {
		ArrayList<WidgetData> result = new ArrayList<WidgetData>();
		for (WidgetId widgetId : widgetIds) {
			// Leaves out null results from phantom or failed widgets, so the list may be shorter
			// than the id set.
			WidgetData widgetData = getWidgetData(context, widgetId, phantomWidgetOk);
			if (widgetData != null)
				result.add(widgetData);
		}
		return result;
	}

	public static WidgetData getWidgetData(Context context, WidgetId widgetId, boolean phantomWidgetOk) {
		// not querying phantom widgets
		if (!phantomWidgetOk && phantomWidgets.contains(widgetId))
			return null;

		// A loaded instance is cached even when it is invalid, so later calls skip construction
		// and go straight to the phantom check.
		WidgetData widgetData = WidgetCache.widgetData.get(widgetId);
		if (widgetData == null) {
			try {
				widgetData = new WidgetData(context, widgetId);
				WidgetCache.widgetData.put(widgetId, widgetData);
			} catch (Throwable t) {
				// A construction failure goes to Utils.handleError and leaves widgetData null,
				// which the next step treats as phantom. Nothing is cached, so a later call with
				// phantomWidgetOk true tries to load it again.
				Utils.handleError(context, t, true, true);
			}
		}

		// if widget is phantom then returning either null or the widget
		if (widgetData == null || !widgetData.isValid()) {
			// Runs contains and add under one lock so the phantom message is logged once per
			// widget.
			synchronized (phantomWidgets) {
				if (!phantomWidgets.contains(widgetId)) {
					Utils.logD("Phantom widget: " + widgetId);
					phantomWidgets.add(widgetId);
				}
			}
			// With phantomWidgetOk true an invalid instance is still returned, but a failed load
			// still yields null.
			if (!phantomWidgetOk)
				widgetData = null;
		}

		return widgetData;
	}

	public static Set<WidgetId> getWidgetIdsForSlotType(Context context, SlotType<?> slotType,
			WidgetType... widgetTypes) {
		// Only non-phantom widgets are checked, since phantomWidgetOk is false.
		List<WidgetData> allWidgetData = getAllWidgetData(context, false, widgetTypes);
		Set<WidgetId> result = new HashSet<WidgetId>();
		for (WidgetData widgetData : allWidgetData) {
			if (widgetData.settings.contains(slotType))
				result.add(widgetData.id);
		}
		return result;
	}

	public static Set<SlotType<?>> getSlotTypes(Context context, WidgetType... widgetTypes) {
		return getSlotTypesForWidgets(context, getAllWidgetData(context, false, widgetTypes));
	}

	public static Set<SlotType<?>> getSlotTypesForIds(Context context, Collection<WidgetId> widgetIds) {
		return getSlotTypesForWidgets(context, getAllWidgetData(context, false, widgetIds));
	}

	public static Set<SlotType<?>> getSlotTypesForWidgets(Context context, List<WidgetData> widgetData) {
		Set<SlotType<?>> result = new HashSet<SlotType<?>>();

		for (WidgetData wd : widgetData) {
			// Empty slots are null in the slots array and are skipped.
			for (SlotData slotData : wd.settings.slots)
				if (slotData != null)
					result.add(slotData.getType());
		}

		return result;
	}

	public static SlotValue getSlotValue(Context context, WidgetUpdater widgetUpdater, WidgetSettings settings,
			SlotData slotData, WidgetId widgetId, int slot, boolean benchmark) {
		try {
			long ms = System.currentTimeMillis();

			// slot type
			SlotType<?> slotType = slotData.getType();
			if (slotType == null)
				return null;

			// key for the value in the cache
			String key = slotType.getKey(context, slotData, widgetId, slot);

			// find the value in the cache
			Map<String, SlotCachedValue> values = slotValues.get(slotType);
			if (values == null) {
				values = new HashMap<String, SlotCachedValue>();
				slotValues.put(slotType, values);
			}
			SlotCachedValue cachedSlotValue = values.get(key);

			// check if cached value refresh rate is OK
			RefreshData refreshRate = slotType.getRefreshRate(context, slotData);
			// Stays true when an existing entry is served; Benchmark records that as a cache hit.
			boolean cache = true;
			// Expiry is compared in ms, while refreshRate is in seconds. With refreshRate 60, a
			// value stored at time T is fetched again once now passes T plus 60000. A type without
			// a refresh rate keeps its value until it is cleared or a view asks for a refresh.
			if (cachedSlotValue == null
					|| (refreshRate.hasRefreshRate() && cachedSlotValue.getTime() < (System.currentTimeMillis() - (refreshRate.refreshRate * 1000)))) {
				// cached value not available or its refresh rate expired
				cachedSlotValue = new SlotCachedValue(slotType.getValue(context, widgetId, slotData,
						widgetUpdater != null ? widgetUpdater.getListener(slotType) : null));
				values.put(key, cachedSlotValue);
				cache = false;
			}

			// create the needed view from the cached value
			SlotValue view = slotType.getValue(context, settings, slotData, cachedSlotValue.getValue(), widgetId, slot);
			// Dropping the entry makes the next call for this key fetch a new value, even if its
			// refresh rate has not expired.
			if (view.refreshNeeded)
				values.remove(key);

			if (benchmark)
				Benchmark.newTypeRefresh(widgetId, slotData.getType(), cache, System.currentTimeMillis()
						- ms);

			return view;
		} catch (Throwable t) {
			// Any failure, including one from the slot type, goes to Utils.handleError and yields
			// null, which getSlotValues treats as an unfilled slot.
			Utils.handleError(context, t, true, false);
			return null;
		}
	}

	/**
	 * Forces the next getWidgetIds to ask each widget type again; loaded widget data stays cached.
	 */
	public static void clearWidgets() {
		widgetsForTypes.clear();
	}

	public static void clearWidgets(WidgetType widgetType) {
		widgetsForTypes.remove(widgetType);
	}

	public static void clearData(WidgetId[] widgetIds) {
		for (WidgetId widgetId : widgetIds)
			clearData(widgetId);
	}

	/**
	 * Also removes the phantom mark, so the next getWidgetData loads the widget again.
	 */
	public static void clearData(WidgetId widgetId) {
		widgetData.remove(widgetId);
		synchronized (phantomWidgets) {
			phantomWidgets.remove(widgetId);
		}
	}

	/**
	 * The next getSlotValue for this type rebuilds its map and fetches every value again.
	 */
	public static void clearValues(SlotType<?> slotType) {
		slotValues.remove(slotType);
	}

	public static void clearValues() {
		Utils.logI("Clear value cache");
		slotValues.clear();
	}

	/**
	 * Resets all four caches.
	 */
	public static void clearAll() {
		clearWidgets();
		widgetData.clear();
		synchronized (phantomWidgets) {
			phantomWidgets.clear();
		}
		slotValues.clear();
	}

}
