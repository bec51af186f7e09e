/*
 * A widget action that forces a full refresh of the single widget it is attached to. Both execute
 * and generatePendingIntent go through WidgetUtil with
 * WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL and false, passing the widget id. The action
 * carries no data of its own: both creators return a fresh instance without reading their input,
 * and both write methods write nothing. A round trip through a Parcel or a Stringizable string
 * therefore keeps only the type.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;

public class UpdateWidgetAction extends WidgetAction {

    /**
     * Type tag returned by getSerializeType; it differs from the tag of UpdateWidgetsAction, so
     * keep the two distinct.
     */
    public static String SERIALIZABLE_TYPE = "updateWidgetAction";

    /**
     * Ignores the parcel, which matches writeToParcel writing nothing; if fields are added, both
     * sides must change together.
     */
    public static final Parcelable.Creator<UpdateWidgetAction> CREATOR = new Parcelable.Creator<UpdateWidgetAction>() {
        public UpdateWidgetAction createFromParcel(Parcel in) {
            return new UpdateWidgetAction();
        }

        public UpdateWidgetAction[] newArray(int size) {
            return new UpdateWidgetAction[size];
        }
    };

    /**
     * Ignores the reader for the same reason, matching the empty writeToWriter.
     */
    public static final Stringizable.Creator<UpdateWidgetAction> SCREATOR = new Stringizable.Creator<UpdateWidgetAction>() {
        public UpdateWidgetAction createFromReader(StringizableReader reader) {
            return new UpdateWidgetAction();
        }

        public UpdateWidgetAction[] newArray(int size) {
            return new UpdateWidgetAction[size];
        }
    };

    public UpdateWidgetAction() {
    }

    /**
     * Neither creator calls this or the reader constructor. The superclass versions read a
     * parameter map, which this class never writes.
     */
    public UpdateWidgetAction(Parcel source) {
        super(source);
    }

    public UpdateWidgetAction(StringizableReader reader) {
        super(reader);
    }

    @Override
    public TextData getLabel() {
        return new TextData(R.string.action_update_widget);
    }

    @Override
    public ImageData getImage(Context context) {
        return new ImageData(R.drawable.empty);
    }

    @Override
    public void execute(Context context, WidgetId widgetId) {
        // Passes widgetId, so the forced update targets this one widget rather than all of them.
        WidgetUtil.startWidgetUpdateService(context, widgetId, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, false);
    }

    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int index) {
        // The index argument is not used. The intent is built from the widget id and this class
        // instead of a request code.
        return WidgetUtil.generateWidgetUpdatePendingIntent(context, widgetId, this.getClass(), WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overrides the base version, which writes the parameter map, so nothing is written and
     * CREATOR has nothing to read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Writes nothing, overriding the base map write, to stay in step with SCREATOR.
     */
    @Override
    public void writeToWriter(StringizableWriter writer) {
    }

    @Override
    public String getSerializeType() {
        return SERIALIZABLE_TYPE;
    }

}
