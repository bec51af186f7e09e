/*
 * Keeps app-widget cache state and refresh work in step with the home-screen widget lifecycle.
 * Each callback tags the incoming integer ids as WidgetType.APPWIDGET WidgetId objects through the
 * two converters. Updates clear the cached widgets and the data for those ids, then ask
 * WidgetUpdateService for a high-level refresh. Deletions do the same clearing, then hand each
 * id's data to WidgetUtil.deleteWidget. Enable and disable only clear the cached widgets.
 */
package com.norbetra.android.elixir.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class AbstractWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        WidgetCache.clearWidgets(WidgetType.APPWIDGET);
        // Clearing the per-id data before the service starts means the refresh cannot pick up the
        // entries it held before.
        WidgetCache.clearData(convertIdsToArray(appWidgetIds));
        WidgetUtil.startWidgetUpdateService(context, convertIdsToList(appWidgetIds),
                WidgetUpdateService.UPDATE_LEVEL_HIGH, false);
    }

    @Override
    public void onDeleted(final Context context, int[] appWidgetIds) {
        Utils.logI(getClass().getSimpleName() + " widgets deleted: " + Arrays.toString(appWidgetIds));
        WidgetCache.clearWidgets(WidgetType.APPWIDGET);
        WidgetCache.clearData(convertIdsToArray(appWidgetIds));
        for (int appWidgetId: appWidgetIds) {
            // The data for these ids was cleared just above, so each lookup here goes back to
            // getWidgetData rather than to that earlier entry.
            WidgetUtil.deleteWidget(context, WidgetCache.getWidgetData(context, new WidgetId(WidgetType.APPWIDGET,
                    appWidgetId), false));
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(final Context context) {
        Utils.logI(getClass().getSimpleName() + " widgets enabled");
        super.onEnabled(context);
        WidgetCache.clearWidgets(WidgetType.APPWIDGET);
    }

    @Override
    public void onDisabled(final Context context) {
        Utils.logI(getClass().getSimpleName() + " widgets disabled");
        super.onDisabled(context);
        WidgetCache.clearWidgets(WidgetType.APPWIDGET);
    }

    /**
     * Keeps input order and tags every id as APPWIDGET, e.g. [7, 9] gives {APPWIDGET,7},
     * {APPWIDGET,9}; an empty input gives an empty array.
     */
    protected WidgetId[] convertIdsToArray(int[] widgetIds) {
        WidgetId[] widgetIdsObj = new WidgetId[widgetIds.length];
        for (int i = 0; i < widgetIds.length; i++)
            widgetIdsObj[i] = new WidgetId(WidgetType.APPWIDGET, widgetIds[i]);
        return widgetIdsObj;
    }

    /**
     * Same mapping as convertIdsToArray but as a presized ArrayList, the form
     * startWidgetUpdateService takes.
     */
    protected ArrayList<WidgetId> convertIdsToList(int[] widgetIds) {
        ArrayList<WidgetId> ids = new ArrayList<WidgetId>(widgetIds.length);
        for (int i = 0; i < widgetIds.length; i++)
            ids.add(new WidgetId(WidgetType.APPWIDGET, widgetIds[i]));
        return ids;
    }

}
