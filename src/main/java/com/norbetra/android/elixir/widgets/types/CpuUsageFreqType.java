/*
 * Shows an estimated "busy" CPU frequency, equal to the current frequency scaled by the current
 * CPU usage percentage. The slot keeps no data source of its own: it reads CpuUsageType.PERCENT
 * and CpuFreqType.FREQ, so the readings come from the same cache objects those slot types use. The
 * first getValue computes the product, and the second getValue formats it the same way CpuFreqType
 * does and attaches a click intent. The slot has no label parameter, only the on-click one.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.CpuApi;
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

public class CpuUsageFreqType extends SlotType<Long> {

	public static String ID = "CPU_USAGE_FREQ";

	public static CpuUsageFreqType INSTANCE = new CpuUsageFreqType();

	private CpuUsageFreqType() {
		super(ID, R.string.slottype_cpu_usage_freq, new IconData("cpu_usage_freq",
				R.drawable.cpu_usage_freq));
	}

	@Override
	public boolean isAvailable(Context context) {
		CpuApi cpu = ApiHandler.getCpu(context);
		// Both checks are needed because getValue uses both the usage percentage and the current
		// frequency.
		return cpu.hasProcStat() && cpu.hasCurrentFreq();
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_device_dependent,
				null, null);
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
	public Long getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		Integer percent = CpuUsageType.PERCENT.getValue(context, WidgetUpdater.MIN_MS);
		Long freq = CpuFreqType.FREQ.getValue(context, WidgetUpdater.MIN_MS);
		// Stays null when either reading is missing, and the display then shows "-".
		Long result = null;
		if (percent != null && freq != null)
			result = Math.round((double) (freq * percent) / 100.0d);
		return result;
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings settings, SlotData data,
			Object value, WidgetId widgetId, int slotIndex) {
		Long freq = (Long) value;
		ParameterValues values = data.getParameterValues();
		// Same formatting as CpuFreqType: "-" for null, otherwise the short frequency string with
		// argument 1.
		String label = freq != null ? StringUtil.getShortFreqString(freq, 1) : "-";
		Actions actions = ApiHandler.getActions(context);
		// Candidates are given in the same order as in CpuFreqType: the user's on-click action,
		// the top widget action, the manage-applications screen, then a widget update.
		PendingIntent pending = Utils.coalesce(getOnClickParameter(values),
				MyWidgetActions.getTop(context),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()),
				new UpdateWidgetAction()).generatePendingIntent(context, widgetId,
				slotIndex);
		return new SlotValue(label, icon, pending, label, getLabelColorParameter(values));
	}

	@Override
	public boolean getValueBeforeOthers() {
		return true;
	}

}
