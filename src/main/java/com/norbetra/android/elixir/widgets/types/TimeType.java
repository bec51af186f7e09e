/*
 * Provides the current time as a widget slot. The four-argument getValue returns the current
 * Calendar as the raw value. The six-argument getValue formats that value with the slot's "format"
 * setting and adds a click action. While the desktop is visible, getEventIntentFilter subscribes
 * to minute ticks, manual clock changes and time zone changes so the shown time can be rebuilt.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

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

import java.util.Calendar;

public class TimeType extends SlotType<Calendar>
{

	/**
	 * Identifier handed to the SlotType constructor along with the label resource and icon.
	 */
	public static String ID = "TIME";

	/**
	 * The constructor is private, so this shared instance is the only one.
	 */
	public static TimeType INSTANCE = new TimeType();

	private TimeType()
	{
		super(ID, R.string.slottype_time, new IconData("time", R.drawable.time));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData data)
	{
		// Offers two formats keyed by the StringUtil constants. The chosen key is read back under
		// "format" in getValue.
		parameters.addParameter(new ListParameter("format", R.string.param_format, Parameter.TYPE_MANDATORY, data, new ListItem(StringUtil.TIMEFORMAT_12H, context.getString(R.string.time_format_12h)), new ListItem(StringUtil.TIMEFORMAT_24H, context.getString(R.string.time_format_24h))));
		addOnClickParameter(parameters);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible)
	{
		// Only a visible desktop gets a filter; otherwise the method returns null.
		if (desktopIsVisible)
		{
			IntentFilter filter = new IntentFilter();
			// The system sends ACTION_TIME_TICK once a minute, and only to receivers registered at
			// runtime.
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
	public Calendar getValue(Context context, WidgetId widgetId, SlotData data, Object listener)
	{
		// The time is read fresh each time, and listener is ignored.
		return StringUtil.getNow();
	}
	
	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData data, Object value, WidgetId widgetId, int slot)
	{
		Calendar calendar = (Calendar)value;

		ParameterValues pValues = data.getParameterValues();
		
		// Falls back to the 24-hour format when the slot has no stored "format" value.
		String text = StringUtil.formatTime(pValues.getStringParameter("format", StringUtil.TIMEFORMAT_24H), calendar); 

		Actions actions = ApiHandler.getActions(context);
		
		// The arguments to coalesce are ordered: the user's configured on-click action first, then
		// an activity action built from the date settings, and last a plain widget update.
		WidgetAction action = Utils.coalesce(getOnClickParameter(pValues), StartActivityWidgetAction.createFrom(actions.getDateSettings()), new UpdateWidgetAction());
		PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);
		// The formatted text goes into two SlotValue arguments. The type's own icon is used
		// because this type registers no image parameter.
		return new SlotValue(text, icon, pendingIntent, text, getLabelColorParameter(pValues));						
	}	

}
