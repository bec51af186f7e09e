/*
 * Collects refresh timing statistics per widget and, inside each widget, per slot type, all kept
 * in static maps shared by the whole process. Callers report durations through newWidgetRefresh
 * and newTypeRefresh, which create the per-widget and per-type records on first use. dumpData logs
 * the totals gathered since start, and clear resets start and drops every record. Counter holds a
 * count and summed milliseconds, TypeBenchmark splits these into cached and uncached refreshes,
 * and WidgetBenchmark adds the widget's own refresh totals.
 */
package com.norbetra.android.elixir.widgets.util;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.util.StringUtils;
import com.norbetra.android.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Benchmark {

	/**
	 * Reference time for getDuration and dumpData; set at class load and again by clear.
	 */
	protected static long start = System.currentTimeMillis();

	/**
	 * Filled lazily by getWidgetBenchmark; lookups rely on WidgetId equality and hashing.
	 */
	protected static Map<WidgetId, WidgetBenchmark> widgetBenchmark = new HashMap<WidgetId, Benchmark.WidgetBenchmark>();

	public static void clear() {
		start = System.currentTimeMillis();
		widgetBenchmark.clear();
	}

	/**
	 * Creates and stores an empty record on the first request for a widget, so it never returns
	 * null.
	 */
	public static WidgetBenchmark getWidgetBenchmark(WidgetId widgetId) {
		WidgetBenchmark result = widgetBenchmark.get(widgetId);
		if (result == null) {
			result = new WidgetBenchmark();
			widgetBenchmark.put(widgetId, result);
		}
		return result;
	}

	/**
	 * Creates missing records at both levels, so newTypeRefresh can report for a widget that has
	 * no widget-level refresh yet.
	 */
	protected static TypeBenchmark getTypeBenchmark(WidgetId widgetId, SlotType<?> slotType) {
		WidgetBenchmark wb = getWidgetBenchmark(widgetId);
		TypeBenchmark result = wb.typeBenchmark.get(slotType);
		if (result == null) {
			result = new TypeBenchmark();
			wb.typeBenchmark.put(slotType, result);
		}
		return result;
	}

	public static long getStart() {
		return start;
	}

	public static long getDuration() {
		return System.currentTimeMillis() - start;
	}

	public static void newWidgetRefresh(WidgetId widgetId, long duration) {
		WidgetBenchmark wb = getWidgetBenchmark(widgetId);
		wb.newRefresh(duration);
	}

	public static void newTypeRefresh(WidgetId widgetId, SlotType<?> slotType, boolean cache, long duration) {
		TypeBenchmark tb = getTypeBenchmark(widgetId, slotType);
		tb.newRefresh(cache, duration);
	}

	/**
	 * Iterates HashMap keys, so widgets and types are logged in no fixed order.
	 */
	public static void dumpData() {
		Utils.logI("START: " + new Date(start).toLocaleString() + " interval: "
				+ StringUtil.getTimeString(null, System.currentTimeMillis() - start, false, false, false));
		for (WidgetId widgetId : widgetBenchmark.keySet()) {
			WidgetBenchmark wb = widgetBenchmark.get(widgetId);
			Utils.logI("WIDGET[" + widgetId + "] count: " + wb.refreshCount + ", avgRefresh: " + wb.getAvgRefresh()
					+ ", totalRefresh: " + wb.refreshMs + ", percent: " + StringUtils.formatNumber(wb.getPercent(), 1)
					+ "%");
			for (SlotType<?> slotType : wb.typeBenchmark.keySet()) {
				TypeBenchmark tb = wb.typeBenchmark.get(slotType);
				Utils.logI(" TYPE[" + slotType + "] cache: " + tb.cacheCounter + ", nocache: " + tb.nocacheCounter
						+ ", total: " + tb.getTotalCount());
			}
		}
	}

	static public class Counter {

		public int count;

		public long ms;

		/**
		 * Sums the given counters into a new one; with no arguments it starts at zero count and
		 * zero ms.
		 */
		public Counter(Counter... counters) {
			for (Counter counter : counters) {
				this.count += counter.count;
				this.ms += counter.ms;
			}
		}

		public void newCount(long duration) {
			ms += duration;
			count++;
		}

		public long getAvgMs() {
			// Integer division truncates, so 3 refreshes totalling 100 ms give 33.
			return count == 0 ? 0 : ms / count;
		}

		public String toString() {
			return "{count: " + count + ", avgRefresh: " + getAvgMs() + ", totalRefresh: " + ms + "}";
		}

	}

	static public class TypeBenchmark {

		public Counter cacheCounter = new Counter();

		public Counter nocacheCounter = new Counter();

		/**
		 * Adds the duration to the cached counter when the value came from the cache, otherwise to
		 * the uncached counter.
		 */
		public void newRefresh(boolean cache, long duration) {
			(cache ? cacheCounter : nocacheCounter).newCount(duration);
		}

		public Counter getTotalCount() {
			// Builds a new Counter on each call, so changing the result does not touch either
			// stored counter.
			return new Counter(cacheCounter, nocacheCounter);
		}

	}

	static public class WidgetBenchmark {

		/**
		 * Static and set once at class load; Benchmark.clear does not reset it, so getPercent
		 * measures against the first load of this class.
		 */
		protected static long startTs = System.currentTimeMillis();

		public int refreshCount = 0;

		public long refreshMs = 0;

		public Map<SlotType<?>, TypeBenchmark> typeBenchmark = new HashMap<SlotType<?>, TypeBenchmark>();

		public TypeBenchmark getTypeBenchmark(SlotType<?> slotType) {
			return typeBenchmark.get(slotType);
		}

		public int getTypePercent(SlotType<?> slotType) {
			TypeBenchmark tb = getTypeBenchmark(slotType);
			// Gives the type's share of the widget's refresh time, rounded: 50 ms of type time in
			// 200 ms of refresh gives 25. An unknown type or zero refresh time gives 0.
			return tb == null || refreshMs == 0 ? 0 : Math.round((100f * tb.getTotalCount().ms) / refreshMs);
		}

		public void newRefresh(long duration) {
			this.refreshMs += duration;
			this.refreshCount++;
		}

		public int getRefreshCount() {
			return refreshCount;
		}

		public long getRefreshMs() {
			return refreshMs;
		}

		public long getAvgRefresh() {
			return refreshCount == 0 ? 0 : refreshMs / refreshCount;
		}

		public double getPercent() {
			// Gives the percentage of wall time since startTs spent refreshing this widget: 500 ms
			// of refreshes over 10000 ms elapsed gives 5.0.
			return 100.0 * refreshMs / (System.currentTimeMillis() - startTs);
		}

	}

}
