package com.norbetra.android.elixir.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;

import com.norbetra.android.elixir.widget.provider.Widget2x2Provider;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;

import org.junit.Test;

import java.io.File;

/**
 * The start path of {@link Launch} (launcher, configuring and drawing a new widget, the launcher
 * opening the editor once a widget exists) runs here in the suite, and a widget's removal.
 */
public class WidgetLifecycleTest extends Launch {

    @Test
    public void removingAWidgetDeletesItsSettingsFiles() throws Exception {
        ComponentName provider = addWidget(Widget2x2Provider.class).provider;
        int widgetId = manager.getAppWidgetIds(provider)[0];
        WidgetData widgetData = new WidgetData(new WidgetId(WidgetType.APPWIDGET, widgetId), WidgetSize.SIZE_2x2);
        WidgetSettings settings = new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_2x2);
        File json = widgetData.getWidgetFile(app, true), props = widgetData.getWidgetFile(app, false);
        settings.save(app, json, true);
        settings.save(app, props, false);
        assertTrue(json.exists() && props.exists());

        // The home screen removes the widget: the system hands APPWIDGET_DELETED to a new provider.
        ((AppWidgetProvider) Class.forName(provider.getClassName()).newInstance()).onReceive(app,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        assertFalse(json.exists());
        assertFalse(props.exists());
        runServices();
    }
}
