/*
 * A press-only toggle that forces a full widget refresh. With a widget id, only that widget is
 * updated; without one, the update service runs for all widgets and the other widgets are updated
 * as well.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.PressToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

public class RefreshWidgetToggle7 extends PressToggle {

	public static String ID = "REFRESH_WIDGET";

	/**
	 * Target widget; null means every widget is refreshed.
	 */
	protected WidgetId widgetId;
	
	public RefreshWidgetToggle7(WidgetId widgetId) {
		super(ID, R.drawable.refresh_widget, R.string.toggle_refresh_widget);
		this.widgetId = widgetId;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		IconData iconData = new IconData("refresh_widget", R.drawable.refresh_widget);
		// The label is empty, so only the refresh icon is shown.
		return generateStateData(iconData, "");
	}

	@Override
	public String press() throws Exception {
		// The update level FORCE_TOTAL is used in both branches, so the refresh is always a full
		// one.
		if (widgetId != null)
			WidgetUtil.startWidgetUpdateService(context, widgetId, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, false);
		else {
			WidgetUtil.startWidgetUpdateService(context, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, false);
			// Runs after the service is started, so the other widgets are refreshed too when no
			// single widget was given.
			WidgetUtil.updateOtherWidgets(context);
		}
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int level) {
		return context.getText(R.string.toggle_refresh_widget_start);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

}
