/*
 * Provides a widget slot that shows one CPU frequency in short text form, with the user choosing
 * current, minimum or maximum through the "label" list parameter. The three static CacheData
 * fields each override readValue to read one frequency from the CPU API. The first getValue picks
 * the cache that matches the stored label, and the second getValue turns the result into a
 * SlotValue with a label, an icon, a colour and a click intent. FREQ is also read directly by
 * CpuUsageFreqType, so both slot types draw on the same cache object.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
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
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class CpuFreqType extends SlotType<Long> {

	public static String ID = "CPU_FREQ";

	/**
	 * Single shared instance; the constructor is private, so this is the only CpuFreqType object.
	 */
	public static CpuFreqType INSTANCE = new CpuFreqType();

	/**
	 * These strings are the values stored for the "label" parameter, and getKey and getValue
	 * compare against them, so changing one breaks settings that were already saved.
	 */
	protected static String LABEL_CURRENT_FREQ = "current_freq";
	protected static String LABEL_MIN_FREQ = "min_freq";
	protected static String LABEL_MAX_FREQ = "max_freq";

	/**
	 * Public so that CpuUsageFreqType can read the current frequency from this same cache instead
	 * of creating its own.
	 */
	public static CacheData<Long> FREQ = new CacheData<Long>() {

		@Override
		protected Long readValue(Context context) {
			return ApiHandler.getCpu(context).getCurrentFreq();
		}

	};

	public static CacheData<Long> MIN_FREQ = new CacheData<Long>() {

		@Override
		protected Long readValue(Context context) {
			return ApiHandler.getCpu(context).getMinFreq();
		}

	};

	public static CacheData<Long> MAX_FREQ = new CacheData<Long>() {

		@Override
		protected Long readValue(Context context) {
			return ApiHandler.getCpu(context).getMaxFreq();
		}

	};

	private CpuFreqType() {
		super(ID, R.string.slottype_cpu_freq, new IconData("cpu_freq",
				R.drawable.cpu_freq));
	}

	/**
	 * Only the current-frequency reading is checked, even when a slot is set to show the minimum
	 * or maximum.
	 */
	@Override
	public boolean isAvailable(Context context) {
		return ApiHandler.getCpu(context).hasCurrentFreq();
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		CommonUIUtils
				.notifyDialog(context, R.string.information, R.string.slottype_cpu_freq_availability,
						null, null);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters,
			SlotData data) {
		// Mandatory list with the three label values, each shown with its localized text.
		parameters.addParameter(new ListParameter("label", R.string.param_label,
				Parameter.TYPE_MANDATORY, data, new ListItem(LABEL_CURRENT_FREQ,
						context.getString(R.string.cpufreq_label_current_freq)),
				new ListItem(LABEL_MIN_FREQ, context.getString(R.string.cpufreq_label_min_freq)),
				new ListItem(LABEL_MAX_FREQ, context.getString(R.string.cpufreq_label_max_freq))));
		addOnClickParameter(parameters);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		// 10 is passed both as the default for getRefreshRateParam and as the second RefreshData
		// argument.
		return new RefreshData(getRefreshRateParam(context, data, 10), 10);
	}

	@Override
	public String getKey(Context context, SlotData data, WidgetId widgetId, int slotIndex) {
		ParameterValues values = data.getParameterValues();
		// Returns the stored label, for example "max_freq", or "current_freq" when none is set.
		return values.getStringParameter("label", LABEL_CURRENT_FREQ);
	}

	@Override
	public Long getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		ParameterValues values = data.getParameterValues();
		String label = values.getStringParameter("label", LABEL_CURRENT_FREQ);
		// Any label other than max or min, including an unknown stored value, falls through to the
		// current frequency.
		if (label.equals(LABEL_MAX_FREQ))
			return MAX_FREQ.getValue(context, WidgetUpdater.MIN_MS);
		else if (label.equals(LABEL_MIN_FREQ))
			return MIN_FREQ.getValue(context, WidgetUpdater.MIN_MS);
		else
			return FREQ.getValue(context, WidgetUpdater.MIN_MS);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings settings, SlotData data,
			Object value, WidgetId widgetId, int slotIndex) {
		Long freq = (Long) value;
		ParameterValues values = data.getParameterValues();
		// A null reading, for example when the cache has no value, is shown as "-"; otherwise the
		// value is formatted with a precision argument of 1.
		String label = freq != null ? StringUtil.getShortFreqString(freq, 1) : "-";
		Actions actions = ApiHandler.getActions(context);
		// Utils.coalesce is given, in this order, the user's on-click action, the MyWidgetActions
		// top action, the manage-applications screen and a plain widget update, and the action it
		// returns makes the pending intent.
		PendingIntent pending = Utils.coalesce(getOnClickParameter(values),
				MyWidgetActions.getTop(context),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()),
				new UpdateWidgetAction()).generatePendingIntent(context, widgetId,
				slotIndex);
		// The same label string fills both text arguments of the SlotValue.
		return new SlotValue(label, icon, pending, label, getLabelColorParameter(values));
	}

	@Override
	public boolean getValueBeforeOthers() {
		return true;
	}
}
