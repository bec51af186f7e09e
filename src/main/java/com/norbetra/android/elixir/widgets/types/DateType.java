/*
 * Supplies a date slot: the data step returns the current Calendar, and the rendering step turns
 * it into a "month day" label and a weekday-specific icon. The rendering getValue casts its
 * rawValue to Calendar, so it expects the object produced by the four-argument getValue. Refreshes
 * are driven by system time broadcasts, which are subscribed only while the desktop is visible.
 * The click action prefers the slot's configured action, then the system date-settings screen,
 * then a plain widget update. One shared INSTANCE is used, since the constructor is private.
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
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

import java.util.Calendar;

public class DateType extends SlotType<Calendar> {

    /**
     * Passed to the SlotType constructor as this type's identifier.
     */
    public static String ID = "DATE";

    /**
     * Reads Calendar.DAY_OF_WEEK and delegates to the int overload, so the icon follows the
     * weekday of the given calendar.
     */
    public static IconData getImage(Calendar calendar) {
	return getImage(calendar.get(Calendar.DAY_OF_WEEK));
    }

    public static IconData getImage() {
	return new IconData("date", R.drawable.date);
    }

    /**
     * Starts from the generic "date" icon and replaces it only when dow matches one of the seven
     * Calendar weekday constants; for example Calendar.MONDAY gives "date_mon", while any other
     * int keeps "date".
     */
    public static IconData getImage(int dow) {
	IconData result = getImage();
	if (dow == Calendar.MONDAY)
	    result = new IconData("date_mon", R.drawable.date_mon);
	else if (dow == Calendar.TUESDAY)
	    result = new IconData("date_tue", R.drawable.date_tue);
	else if (dow == Calendar.WEDNESDAY)
	    result = new IconData("date_wed", R.drawable.date_wed);
	else if (dow == Calendar.THURSDAY)
	    result = new IconData("date_thu", R.drawable.date_thu);
	else if (dow == Calendar.FRIDAY)
	    result = new IconData("date_fri", R.drawable.date_fri);
	else if (dow == Calendar.SATURDAY)
	    result = new IconData("date_sat", R.drawable.date_sat);
	else if (dow == Calendar.SUNDAY)
	    result = new IconData("date_sun", R.drawable.date_sun);
	return result;
    }

    /**
     * Builds the label as the month's short name from string resources, using the English
     * abbreviation as the fallback text, followed by a space and a two-digit day; for example
     * March 7 gives "Mar 07". Calendar.MONTH is zero-based, which is why it is compared against
     * the Calendar month constants rather than 1 to 12.
     */
    public static String getLabel(Context context, Calendar calendar) {
	int month = calendar.get(Calendar.MONTH);
	int day = calendar.get(Calendar.DAY_OF_MONTH);
	StringBuilder builder = new StringBuilder();

	if (month == Calendar.JANUARY)
	    builder.append(StringUtil.getString(context, R.string.date_month_jan, "Jan"));
	else if (month == Calendar.FEBRUARY)
	    builder.append(StringUtil.getString(context, R.string.date_month_feb, "Feb"));
	else if (month == Calendar.MARCH)
	    builder.append(StringUtil.getString(context, R.string.date_month_mar, "Mar"));
	else if (month == Calendar.APRIL)
	    builder.append(StringUtil.getString(context, R.string.date_month_apr, "Apr"));
	else if (month == Calendar.MAY)
	    builder.append(StringUtil.getString(context, R.string.date_month_may, "May"));
	else if (month == Calendar.JUNE)
	    builder.append(StringUtil.getString(context, R.string.date_month_jun, "Jun"));
	else if (month == Calendar.JULY)
	    builder.append(StringUtil.getString(context, R.string.date_month_jul, "Jul"));
	else if (month == Calendar.AUGUST)
	    builder.append(StringUtil.getString(context, R.string.date_month_aug, "Aug"));
	else if (month == Calendar.SEPTEMBER)
	    builder.append(StringUtil.getString(context, R.string.date_month_sep, "Sep"));
	else if (month == Calendar.OCTOBER)
	    builder.append(StringUtil.getString(context, R.string.date_month_oct, "Oct"));
	else if (month == Calendar.NOVEMBER)
	    builder.append(StringUtil.getString(context, R.string.date_month_nov, "Nov"));
	else if (month == Calendar.DECEMBER)
	    builder.append(StringUtil.getString(context, R.string.date_month_dec, "Dec"));

	builder.append(" ");
	// Zero-pads single-digit days: day 7 becomes "07", while day 12 is appended unchanged as "12".
	if (day < 10) builder.append("0");
	builder.append(day);

	return builder.toString();
    }

    /**
     * Declared after ID because static fields initialise in textual order and ID is not a
     * compile-time constant; if this line came first, the constructor would pass a null ID to
     * super.
     */
    public static DateType INSTANCE = new DateType();

    private DateType() {
	// The type's default icon is the generic date image, not a weekday one.
	super(ID, R.string.slottype_date, getImage());
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
	addOnClickParameter(parameters);
    }

    @Override
    public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
	// When visible, listens for the per-minute tick, manual clock changes, time-zone changes and
	// date changes, so the label and weekday icon follow the clock; when hidden, returns null so
	// that no time broadcasts are requested.
	if (desktopIsVisible) {
	    IntentFilter intentFilter = new IntentFilter();

	    intentFilter.addAction(Intent.ACTION_TIME_TICK);
	    intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
	    intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	    intentFilter.addAction(Intent.ACTION_DATE_CHANGED);

	    return intentFilter;
	} else
	    return null;
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
	return new RefreshData(true);
    }

    @Override
    public Calendar getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
	// Ignores listener and always reads the current time in the default time zone.
	return Calendar.getInstance();
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object rawValue,
	    WidgetId widgetId, int slot) {

	// The cast fails with ClassCastException if rawValue is not the Calendar returned by the data
	// step.
	Calendar value = (Calendar) rawValue;

	ParameterValues parameterValues = slotData.getParameterValues();

	String label = getLabel(context, value);

	Actions actions = ApiHandler.getActions(context);
	// Arguments to Utils.coalesce are in priority order: the user's on-click setting, then an
	// activity built from the platform's date-settings action, then a widget update as the last
	// resort.
	WidgetAction action = Utils.coalesce(getOnClickParameter(parameterValues),
	    StartActivityWidgetAction.createFrom(actions.getDateSettings()), new UpdateWidgetAction());

	PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);
	// The accessibility description is the same text as the visible label.
	String description = label;

	return new SlotValue(label, getImage(value), pendingIntent, description,
	    getLabelColorParameter(parameterValues));
    }
}
