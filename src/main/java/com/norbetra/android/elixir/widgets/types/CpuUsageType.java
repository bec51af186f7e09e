/*
 * Shows overall CPU usage as a whole-number percentage. The PERCENT cache reads CPU times from the
 * CPU API and gives null until they hold data. The first getValue only reads that cache, and the
 * second getValue turns it into text such as "37%" with a click intent. PERCENT is public and is
 * also read by CpuUsageFreqType, which scales the current frequency by it.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.cpu.CpuTimes;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class CpuUsageType extends SlotType<Integer> {

	public static String ID = "CPU_USAGE";

	public static CpuUsageType INSTANCE = new CpuUsageType();

	/**
	 * Shared cache of the usage percentage, also read by CpuUsageFreqType.
	 */
	public static CacheData<Integer> PERCENT = new CacheData<Integer>() {

		@Override
		protected Integer readValue(Context context) {
			CpuTimes cpuTimes = ApiHandler.getCpu(context).getCpuTimes();
			// Gives null instead of a percentage when the CPU times report no data, so callers
			// must handle null.
			return cpuTimes.hasData() ? cpuTimes.getPercent() : null;
		}

	};

	private CpuUsageType() {
		super(ID, R.string.slottype_cpu_usage, new IconData("cpu_usage",
				R.drawable.cpu_usage));
	}

	@Override
	public boolean isAvailable(Context context) {
		// Availability depends only on proc stat support, which is the source of the CPU times
		// read by PERCENT.
		return ApiHandler.getCpu(context).hasProcStat();
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		CommonUIUtils.notifyDialog(context, R.string.information,
				R.string.slottype_cpu_usage_availability, null, null);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters,
			SlotData data) {
		addOnClickParameter(parameters);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		// 10 is both the default for the rate parameter and the second RefreshData argument.
		return new RefreshData(getRefreshRateParam(context, data, 10), 10);
	}

	@Override
	public Integer getValue(Context context, WidgetId widgetId, SlotData data,
			Object listener) {
		return PERCENT.getValue(context, WidgetUpdater.MIN_MS);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings settings, SlotData data,
			Object value, WidgetId widgetId, int slotIndex) {
		Integer percent = (Integer) value;
		ParameterValues values = data.getParameterValues();
		// For example 37 becomes "37%", and a null reading becomes "-".
		String label = percent != null ? percent + "%" : "-";
		Actions actions = ApiHandler.getActions(context);
		// Candidates are given in this order: the user's on-click action, the top widget action,
		// the manage-applications screen, then a plain widget update.
		PendingIntent pending = Utils.coalesce(getOnClickParameter(values),
				MyWidgetActions.getTop(context),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()),
				new UpdateWidgetAction()).generatePendingIntent(context, widgetId,
				slotIndex);
		return new SlotValue(label, icon, pending, label, getLabelColorParameter(values));
	}

}
