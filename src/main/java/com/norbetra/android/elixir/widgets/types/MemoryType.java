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
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

/**
 * Shows the free memory (RAM) in bytes. MEM_FREE is shared with the memory icon of the widget.
 */
public class MemoryType extends SlotType<Long> {

	public static String ID = "MEMORY";

	public static MemoryType INSTANCE = new MemoryType();

	public static CacheData<Long> MEM_FREE = new CacheData<Long>() {
		@Override
		protected Long readValue(Context context) {
			return ApiHandler.getActivity(context).getMemoryData().getFreeMemory();
		}
	};

	private MemoryType() {
		super(ID, R.string.slottype_memory, new IconData("memory", R.drawable.memory));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData data) {
		addOnClickParameter(parameters);
		parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters,
				Parameter.TYPE_OPTIONAL, data, 5));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		return new RefreshData(getRefreshRateParam(context, data, 10), 10);
	}

	@Override
	public Long getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		return MEM_FREE.getValue(context, WidgetUpdater.MIN_MS);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings settings, SlotData data, Object value,
			WidgetId widgetId, int slotIndex) {
		ParameterValues values = data.getParameterValues();
		String label = value != null ? StringUtil.getWidgetSpaceString((Long) value,
				values.getIntParameter("max_characters", 5)) : "-";
		Actions actions = ApiHandler.getActions(context);
		PendingIntent pending = Utils.coalesce(getOnClickParameter(values),
				MyWidgetActions.getRunningData(context),
				StartActivityWidgetAction.createFrom(actions.getManageApplicationsRunningServices()),
				new UpdateWidgetAction()).generatePendingIntent(context, widgetId, slotIndex);
		return new SlotValue(label, icon, pending, label, getLabelColorParameter(values));
	}

}
