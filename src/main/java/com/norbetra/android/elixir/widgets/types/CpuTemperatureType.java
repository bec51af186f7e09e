/*
 * Provides a widget slot that shows the CPU temperature in Celsius or Fahrenheit, trimmed to a
 * configurable number of characters. The first getValue reads the temperature straight from the
 * CPU API with no CacheData layer, unlike the frequency and usage slots. The second getValue
 * formats it using the "unit" and "max_characters" parameters and attaches a click intent. The
 * defaults used when reading the parameters (Celsius, 5) match the ones set up in addParameters.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class CpuTemperatureType extends SlotType<Float> {

	public static String ID = "CPU_TEMPERATURE";

	public static CpuTemperatureType INSTANCE = new CpuTemperatureType();

	private CpuTemperatureType() {
		super(ID, R.string.slottype_cpu_temperature, new IconData("cpu_temperature",
				R.drawable.cpu_temperature));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters,
			SlotData data) {
		// Mandatory unit list whose stored values are the StringUtil temperature constants, so
		// getTemperatureString can take the stored value as it is.
		parameters.addParameter(new ListParameter("unit", R.string.param_unit,
				Parameter.TYPE_MANDATORY, data, new ListItem(
						StringUtil.TEMPERATURE_CELSIUS, context
								.getString(R.string.temperature_unit_celsius)), new ListItem(
						StringUtil.TEMPERATURE_FAHRENHEIT, context
								.getString(R.string.temperature_unit_fahrenheit))));
		addOnClickParameter(parameters);
		// Optional cap on the text length, with a default of 5.
		parameters.addParameter(new NumberParameter("max_characters",
				R.string.param_max_characters, Parameter.TYPE_OPTIONAL, data, 5));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		// 60 is both the default for the rate parameter and the second RefreshData argument.
		return new RefreshData(getRefreshRateParam(context, data, 60), 60);
	}

	@Override
	public Float getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		return ApiHandler.getCpu(context).getCpuTemperature();
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings settings, SlotData data,
			Object value, WidgetId widgetId, int slotIndex) {
		Float temperature = (Float) value;
		ParameterValues values = data.getParameterValues();
		// Reads the unit (Celsius if unset) and the character cap (5 if unset) and passes both,
		// with the raw reading, to the formatter.
		String result = StringUtil.getTemperatureString(values.getStringParameter("unit",
				StringUtil.TEMPERATURE_CELSIUS), temperature, values.getIntParameter(
				"max_characters", 5));
		Actions actions = ApiHandler.getActions(context);
		// The fallback click goes to the power usage summary screen, and there is no
		// MyWidgetActions.getTop candidate here, unlike the CPU frequency and usage slots.
		PendingIntent pending = Utils.coalesce(getOnClickParameter(values),
				StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()),
				new UpdateWidgetAction()).generatePendingIntent(context, widgetId,
				slotIndex);
		return new SlotValue(result, icon, pending, result, getLabelColorParameter(values));
	}

}
