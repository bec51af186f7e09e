/*
 * Reports system uptime figures as text, chosen per slot by the "type" setting. The choices are
 * time since boot, time spent awake, the percentage of time awake and the percentage asleep. The
 * four-argument getValue computes the string from SystemClock. The six-argument getValue wraps it
 * with an optional image and a click action. getKey returns the same type setting with the same
 * default, so the key and the computed value agree.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class UptimeType extends SlotType<String>
{

	public static String ID = "UPTIME";

	public static UptimeType INSTANCE = new UptimeType();

	/**
	 * Keys stored by the "type" list parameter. In getValue, any other or missing value falls
	 * through to the total branch.
	 */
	public static String TYPE_TOTAL = "total", TYPE_AWAKE = "awake", TYPE_RATE = "rate", TYPE_INVERSE_RATE = "inverse_rate";

	private UptimeType()
	{
		super(ID, R.string.slottype_uptime, new IconData("uptime", R.drawable.time));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData data)
	{
		// Lists all four uptime modes. The selection is stored under "type", which both getKey and
		// getValue read.
		parameters.addParameter(new ListParameter("type", R.string.param_type, Parameter.TYPE_MANDATORY, data, new ListItem(TYPE_TOTAL, context.getString(R.string.param_uptime_type_total)), new ListItem(TYPE_AWAKE, context.getString(R.string.param_uptime_type_awake)), new ListItem(TYPE_RATE, context.getString(R.string.param_uptime_type_rate)), new ListItem(TYPE_INVERSE_RATE, context.getString(R.string.param_uptime_type_inverse_rate))));
		addImageParameter(parameters);
		addOnClickParameter(parameters);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible)
	{
		if (desktopIsVisible)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			return filter;
		}
		else
			return null;		
	}
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData data)
	{
		return new RefreshData(true);
	}

	@Override
	public String getKey(Context context, SlotData data, WidgetId widgetId, int slot)
	{
		ParameterValues pValues = data.getParameterValues();
		// TYPE_TOTAL is the default here, which matches the fallback branch of getValue.
		return pValues.getStringParameter("type", TYPE_TOTAL);
	}

	@Override
	public String getValue(Context context, WidgetId widgetId, SlotData data, Object listener)
	{
		ParameterValues pValues = data.getParameterValues();
		String type = pValues.getStringParameter("type", TYPE_TOTAL);
		
		// SystemClock.uptimeMillis does not count deep sleep, so this branch shows only awake
		// time.
		if (type.equals(TYPE_AWAKE))
			return StringUtil.getTimeString(context, SystemClock.uptimeMillis(), false, false, false, 2);
		else if (type.equals(TYPE_RATE))
		{
			long uptime = SystemClock.uptimeMillis();
			long elapsedRealtime = SystemClock.elapsedRealtime();
			String rate = "-";
			// When elapsedRealtime is zero the result stays "-" and no division happens.
			if (elapsedRealtime != 0) 
			{
				// Multiplying by 100d makes the division floating point. Example: uptime 3,600,000
				// ms and elapsed 4,800,000 ms give 75.0, shown as "75%".
				int percentage = (int)Math.round(uptime * 100d / elapsedRealtime);
				rate = percentage + "%";	
			}
			return rate;
		}
		else if (type.equals(TYPE_INVERSE_RATE))
		{
			long uptime = SystemClock.uptimeMillis();
			long elapsedRealtime = SystemClock.elapsedRealtime();
			String rate = "-";
			if (elapsedRealtime != 0) 
			{
				// This is the complement of the awake rate. Example: awake 66.67% gives 100 -
				// 66.67 = 33.33, which rounds to "33%".
				int percentage = (int)Math.round(100 - uptime * 100d / elapsedRealtime);
				rate = percentage + "%";	
			}
			return rate;
		}
		else
			return StringUtil.getTimeString(context, SystemClock.elapsedRealtime(), false, false, false, 2);
	}
	
	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData data, Object value, WidgetId widgetId, int slot)
	{
		String text = (String)value;

		ParameterValues pValues = data.getParameterValues();

		Actions actions = ApiHandler.getActions(context);

		// Unless the user set an on-click action, tapping opens the power usage summary activity,
		// with a widget update as the last fallback.
		WidgetAction action = Utils.coalesce(getOnClickParameter(pValues), StartActivityWidgetAction.createFrom(actions.getPowerUsageSummary()), new UpdateWidgetAction());

		PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);
		
		// An image chosen through the image parameter takes precedence over the type's default
		// icon.
		return new SlotValue(text, Utils.coalesce(getImageParameter(context, widgetId, pValues), icon), pendingIntent, text, getLabelColorParameter(pValues));	

	}


}
