/*
 * Configuration activity for app widgets, which hosts a WidgetEditor and receives its callbacks.
 * initGUI chooses what the editor shows. A newly placed widget without valid data is edited alone,
 * at the size of its provider. Otherwise all existing widgets are listed, with the requested one
 * preferred. With no widgets at all, it hands off to WidgetsActivity. widgetCreated completes the
 * host's request with RESULT_OK. Deleting or reloading rebuilds the GUI through initGUI.
 */
package com.norbetra.android.elixir.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widgets.WidgetEditor;
import com.norbetra.android.elixir.widgets.WidgetEditorListener;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;

public class WidgetConfigureActivity extends ActivityExt implements WidgetEditorListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Canceled is set first, so leaving the screen without creating a widget makes the
		// launcher discard the placement.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.activity_widget_configure);
		setMainIconActions();

		int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		WidgetId widgetId = null;
		// Without a valid id in the intent, prefer stays null and the editor opens on the list of
		// existing widgets.
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
			widgetId = new WidgetId(WidgetType.APPWIDGET, appWidgetId);
		initGUI(widgetId);
	}

	public void initGUI(WidgetId prefer) {
		try {
			WidgetEditor editor = (WidgetEditor) findViewById(R.id.editor);

			// New widget without valid data: configure it with the size of its provider
			if (prefer != null && !WidgetCache.getWidgetData(this, prefer, true).isValid()) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				// info is null when the id is not bound to a provider. The code then drops the
				// preference and falls through to the list.
				AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(prefer.getId());
				if (info != null) {
					// The early return keeps the list setup below from replacing this
					// single-widget editor.
					editor.init(this, prefer, WidgetSize.getSize(info.provider), "");
					return;
				}
				prefer = null;
			}

			// Existing widgets
			ArrayList<WidgetData> widgets = WidgetCache.getAllWidgetData(this, false, WidgetType.APPWIDGET);
			// With no widgets to list, the editor cannot be filled, so the help screen opens and
			// this activity closes.
			if (widgets.isEmpty()) {
				startActivity(new Intent(this, WidgetsActivity.class));
				finish();
			} else {
				editor.init(this, widgets, prefer);
				return;
			}
		} catch (Throwable e) {
			// Any failure during setup, including a missing editor view, is passed to handleError
			// instead of crashing the activity.
			Utils.handleError(this, e, true, true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		WidgetEditor editor = (WidgetEditor) findViewById(R.id.editor);
		// Every result is forwarded unchanged to the editor.
		editor.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void widgetCreated(WidgetEditor widgetEditor, WidgetId widgetId) {
		Intent resultValue = new Intent();
		// The host needs the widget id with RESULT_OK to confirm the placement.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId.getId());
		setResult(RESULT_OK, resultValue);
		finish();
	}

	@Override
	public void widgetDeleted(WidgetEditor widgetEditor, WidgetId widgetId) {
		// Rebuilds with no preferred widget, because the deleted one no longer exists.
		initGUI(null);
	}

	/**
	 * Pairs with enableAddNewWidget returning false, so this should only be reached if that flag
	 * is ignored.
	 */
	@Override
	public void addNewWidget(WidgetEditor widgetEditor) {
		// Not supported
		throw new IllegalStateException("Add new widget is not supported");
	}

	@Override
	public StartActivityAction getConfigureAction() {
		return MyActions.getWidgetSettings(this);
	}

	@Override
	public boolean preferDeleteButton() {
		return false;
	}

	@Override
	public void reloadWidgets(WidgetEditor widgetEditor, WidgetId prefer) {
		initGUI(prefer);
	}

	@Override
	public boolean enableAddNewWidget() {
		return false;
	}

	@Override
	public boolean enableDeleteWidget() {
		return false;
	}
}
