/*
 * Lists the measurements that can drive a percentage icon, each read through a widget type's
 * value. Battery passes DateUtils.SECOND_IN_MILLIS as the time argument, and the others pass
 * WidgetUpdater.MIN_MS. The boxed result feeds WidgetIcon.getIconRes, which maps null to the
 * transparent background.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.information.device.memory.MemInfoData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.CpuUsageType;
import com.norbetra.android.elixir.widgets.types.InternalStorageType;
import com.norbetra.android.elixir.widgets.types.MemoryType;
import com.norbetra.android.util.MathUtils;

public enum WidgetIconValue {

	VALUE_BATTERY(R.string.slottype_battery) {
		@Override
		public Integer getPercent(Context context) {
			return BatteryType.PERCENT.getValue(context, DateUtils.SECOND_IN_MILLIS);
		}
	},
	VALUE_CPU_USAGE(R.string.slottype_cpu_usage) {
		@Override
		public Integer getPercent(Context context) {
			return CpuUsageType.PERCENT.getValue(context, WidgetUpdater.MIN_MS);
		}
	},
	VALUE_MEMORY_USAGE(R.string.slottype_memory) {
		@Override
		public Integer getPercent(Context context) {
			// Unlike the other constants, memory builds its percentage from two readings: free
			// memory from MemoryType and the total from MemInfoData, combined by
			// MathUtils.calculatePercent.
			long memFree = MemoryType.MEM_FREE.getValue(context, WidgetUpdater.MIN_MS).longValue();
			long memTotal = MemInfoData.getMemTotal();
			return MathUtils.calculatePercent(memFree, memTotal);
		}
	},
	VALUE_INTERNAL_STORAGE_USAGE(R.string.slottype_internal) {
		@Override
		public Integer getPercent(Context context) {
			return InternalStorageType.PERCENT.getValue(context, WidgetUpdater.MIN_MS);
		}
	};

	protected int textRes;

	WidgetIconValue(int textRes) {
		this.textRes = textRes;
	}

	public int getTextRes() {
		return textRes;
	}

	public abstract Integer getPercent(Context context);
}
