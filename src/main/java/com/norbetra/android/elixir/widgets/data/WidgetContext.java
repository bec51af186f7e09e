/*
 * Describes a buffer of updates to one widget layout, addressed by view id. Setters record changes
 * and commit applies them.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.PendingIntent;

import com.norbetra.android.elixir.iconpack.IconData;

public interface WidgetContext {

    void setLayout(int id);

    void setBackgroundResource(int id, int resource);

    void setBackgroundColor(int id, int color);

    /**
     * Takes a boxed id so that callers can pass null; the RemoteViews implementation ignores a
     * null id.
     */
    void setViewVisibility(Integer id, int visibility);

    void setText(int id, CharSequence text);

    void setImage(int id, IconData iconData);

    void setImageAlpha(int id, int alpha);

    void setOnClickPendingIntent(int id, PendingIntent pendingIntent);

    void commit();

}
