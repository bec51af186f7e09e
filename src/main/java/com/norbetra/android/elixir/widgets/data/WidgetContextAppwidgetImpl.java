/*
 * Renders one home-screen widget. The base class builds up RemoteViews, and commit pushes them to
 * AppWidgetManager for the stored widget id. setLayout must run before any setter or commit,
 * because remoteViews starts as null. commit swallows update failures: a NullPointerException is
 * logged, and two known size or bitmap failures are logged as warnings with the widget's icon
 * pack. Every other throwable goes to Utils.handleError. The settings object is stored both here
 * and in the base class, and both fields refer to the same instance.
 */
package com.norbetra.android.elixir.widgets.data;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.util.Utils;

public class WidgetContextAppwidgetImpl extends WidgetContextForRemoteViews {

    protected int appWidgetId;
    protected WidgetSettings widgetSettings;

    /**
     * The widget type is always APPWIDGET. The id and settings come from widgetData, so
     * widgetData.id and widgetData.settings must not be null.
     */
    public WidgetContextAppwidgetImpl(Context context, WidgetData widgetData) {
        super(context, WidgetType.APPWIDGET, widgetData.settings);
        this.appWidgetId = widgetData.id.id;
        this.widgetSettings = widgetData.settings;
    }

    /**
     * Same as the base version, except it passes true as the final fillRemoteViews argument.
     * Icon-pack icons are decoded to a bitmap when the widget has one row.
     */
    @Override
    public void setImage(int id, IconData iconData) {
        if (iconData != null) {
            boolean createBitmap = widgetSettings.size.getRows() == 1;
            iconData.fillRemoteViews(context, widgetType, widgetSettings, remoteViews, id, createBitmap, true);
        }
    }

    /**
     * Sends the whole RemoteViews in one update call; setters called after this are not shown
     * until commit runs again.
     */
    @Override
    public void commit() {
        try {
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);

        } catch (NullPointerException e) {
            Utils.log(e);

        } catch (Throwable e) {
            // Matches by simple class name on the throwable and on its direct cause only, so a
            // deeper nested cause falls through to the later branches.
            if (e.getClass().getSimpleName().equals("TransactionTooLargeException") ||
                    (e.getCause() != null && e.getCause().getClass().getSimpleName().equals("TransactionTooLargeException"))) {
                Utils.logW("Transaction is too large, widget cannot be updated: " + widgetType + ":" + appWidgetId
                        + ", icon pack: " + WidgetSettings.getIconPack(context, widgetType, widgetSettings));

            } else if (e instanceof RuntimeException && e.getMessage() != null
                    && e.getMessage().startsWith("Could not write bitmap to parcel blob")) {
                Utils.logW("Could not write bitmap to parcel blob, widget cannot be updated: " + widgetType + ":" + appWidgetId
                        + ", icon pack: " + WidgetSettings.getIconPack(context, widgetType, widgetSettings));

            } else {
                Utils.handleError(context, e, true, false);
            }
        }
    }

}
