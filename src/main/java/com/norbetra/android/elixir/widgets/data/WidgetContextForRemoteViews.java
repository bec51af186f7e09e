/*
 * Shared base for contexts that draw into RemoteViews. setLayout creates a fresh RemoteViews for
 * the package and layout, and every setter then writes into that one object; subclasses add
 * commit. Calling setLayout again discards all earlier updates. Background, colour and alpha
 * changes go through setInt and are skipped silently below API 8, so on those versions the
 * layout's defaults remain.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.util.Utils;

public abstract class WidgetContextForRemoteViews implements WidgetContext {
    protected Context context;
    protected WidgetType widgetType;
    protected WidgetSettings widgetSettings;

    protected RemoteViews remoteViews;

    public WidgetContextForRemoteViews(Context context, WidgetType widgetType, WidgetSettings widgetSettings) {
        this.context = context;
        this.widgetType = widgetType;
        this.widgetSettings = widgetSettings;
    }

    public void setLayout(int id) {
        // Replaces any previous RemoteViews; each render must call this first, or the setters hit
        // a null remoteViews.
        this.remoteViews = new RemoteViews(context.getPackageName(), id);
    }

    /**
     * Applied only on API 8 and above; on older versions the call does nothing.
     */
    public void setBackgroundResource(int id, int resource) {
        if (Utils.hasApi(8))
            this.remoteViews.setInt(id, "setBackgroundResource", resource);
    }

    public void setBackgroundColor(int id, int color) {
        if (Utils.hasApi(8))
            this.remoteViews.setInt(id, "setBackgroundColor", color);
    }

    /**
     * A null id is ignored, so an optional view can be passed through without a check.
     */
    public void setViewVisibility(Integer id, int visibility) {
        if (id != null)
            this.remoteViews.setViewVisibility(id, visibility);
    }

    public void setText(int id, CharSequence text) {
        this.remoteViews.setTextViewText(id, text);
    }

    /**
     * A null icon sets nothing, so the image view keeps the layout's default.
     */
    public void setImage(int id, IconData iconData) {
        if (iconData != null) {
            // Icon-pack icons are decoded to a bitmap only for one-row widgets.
            boolean createBitmap = widgetSettings.size.getRows() == 1;
            iconData.fillRemoteViews(context, widgetType, widgetSettings, remoteViews, id, createBitmap, false);
        }
    }

    @Override
    public void setImageAlpha(int id, int alpha) {
        // Alpha is set through setInt on API 8 and above only; below that the call is silently
        // ignored.
        if (Utils.hasApi(8))
            this.remoteViews.setInt(id, "setAlpha", alpha);
    }

    @Override
    public void setOnClickPendingIntent(int id, PendingIntent pendingIntent) {
        this.remoteViews.setOnClickPendingIntent(id, pendingIntent);
    }
}
