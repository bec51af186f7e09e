/*
 * Entry screen that checks for placed app widgets each time it resumes. With none, it shows a help
 * layout with a settings icon. On API 14 and later, it swaps the first text and hides sections 2
 * and 3. It shows a move-to-phone control when the app is installed on external storage. With
 * widgets present, it closes and opens the widget configure screen instead. moveToPhone opens the
 * system's details screen for this app.
 */
package com.norbetra.android.elixir.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class WidgetsActivity extends ActivityExt {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// The check runs in onResume rather than onCreate, so returning after a widget has been
		// placed switches straight to the editor.
		if (!WidgetCache.hasWidgets(this, false, WidgetType.APPWIDGET)) {
			setContentView(R.layout.activity_widgets_nowidgets);

			StartActivityAction configureAction = MyActions.getWidgetSettings(this);
			View iconConfigure = findViewById(R.id.icon_configure);
			UIUtil.startOnClick(iconConfigure, configureAction);

			if (Utils.hasApi(14)) {
				((TextView) findViewById(R.id.text1)).setText(R.string.widgets_nowidgets_text1_ics);
				findViewById(R.id.header2).setVisibility(View.GONE);
				findViewById(R.id.text2).setVisibility(View.GONE);
				findViewById(R.id.header3).setVisibility(View.GONE);
				findViewById(R.id.text3).setVisibility(View.GONE);
			}

			// Shows the moveToPhone control only when the installed app is on external storage.
			if (ApiHandler.getPackage(this).getApplication(getPackageName()).isOnExternalStorage())
				findViewById(R.id.moveToPhone).setVisibility(View.VISIBLE);
			super.onResume();
		} else {
			// finish does not stop this method, so the configure action still starts and
			// super.onResume still runs.
			finish();
			MyActions.getWidgetConfigure(this).execute(this);
			super.onResume();
		}
	}

	/**
	 * The public signature with a View parameter fits a layout onClick handler.
	 */
	public void moveToPhone(View view) {
		IntentUtils.startActivity(this, ApiHandler.getProvider(this).getApplicationDetailsIntent(getPackageName()));
	}

}
