/*
 * Opens a configured URL when its slot is tapped. The slot has nothing to poll: the four-argument
 * getValue returns an empty string, and the six-argument getValue ignores that value. That method
 * derives a label from the URL with its scheme removed and builds an ACTION_VIEW intent. It
 * restricts the intent to a chosen application's package if one is set. The intent is wrapped in a
 * PendingIntent that is distinct per widget and slot.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ApplicationParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

public class UrlType extends SlotType<String>
{

	public static String ID = "URL";

	public static UrlType INSTANCE = new UrlType();

	private UrlType()
	{
		super(ID, R.string.slottype_url, new IconData("url", R.drawable.locales));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData data)
	{
		parameters.addParameter(new StringParameter("url", R.string.param_url, Parameter.TYPE_MANDATORY, data, "https://"));
		parameters.addParameter(new ApplicationParameter("application", R.string.param_application, Parameter.TYPE_OPTIONAL));
		addImageParameter(parameters);
		addLabelParameter(parameters, data);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data)
	{
		return new RefreshData();
	}
	
	@Override
	public int getLabelType(WidgetSettings widgetSettings)
	{
		// The label is optional here. The shortened URL serves as the default text when the user
		// gives none.
		return LABEL_OPTIONAL;
	}
	
	@Override
	public String getValue(Context context, WidgetId widgetId, SlotData data, Object listener)
	{
		// There is no live data to fetch, so any placeholder works; the empty string is never
		// read.
		return "";
	}
	
	@Override
	public SlotValue getValue(final Context context, final WidgetSettings widgetSettings, final SlotData data, final Object value, final WidgetId widgetId, final int slot)
	{
		final ParameterValues pValues = data.getParameterValues();

		String url = pValues.getStringParameter("url", "");
		
		String shortDefaultLabel;
		if (url.startsWith("http://")) 
			shortDefaultLabel = url.substring(7);
		else
			shortDefaultLabel = url;
		
		if (shortDefaultLabel.startsWith("https://"))
			shortDefaultLabel = shortDefaultLabel.substring(8);
		
		// The user's label parameter, if set, wins over the shortened URL.
		CharSequence text = getLabelParameter(pValues, shortDefaultLabel);
		
		Intent fillInIntent = new Intent(Intent.ACTION_VIEW);
		fillInIntent.setData(Uri.parse(url));
		// The "create_new_tab" extra is added only on API level 12 and above.
		if (Utils.hasApi(12))
			fillInIntent.putExtra("create_new_tab", true);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a widget rather
		// than from an activity context.
		fillInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// The cast expects the "application" value to be a StartApplicationWidgetAction. When it
		// is null, the intent has no package and the system resolves any handler for the URI.
		StartApplicationWidgetAction startApplicationAction = (StartApplicationWidgetAction)pValues.getParameter("application");
		if (startApplicationAction != null)
		{
			// setPackage limits the intent to activities in the chosen app's package.
			fillInIntent.setPackage(startApplicationAction.getComponentName().getPackageName());
		}

		// The request code comes from widgetId and slot so that slots get distinct
		// PendingIntents. FLAG_UPDATE_CURRENT makes an existing match take this intent's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, slot), fillInIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return new SlotValue(text, Utils.coalesce(getImageParameter(context, widgetId, pValues), icon), pendingIntent, text.toString(), getLabelColorParameter(pValues));
	}

}
