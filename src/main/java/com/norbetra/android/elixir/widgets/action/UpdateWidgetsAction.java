/*
 * A widget action that forces a full update through WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL
 * without naming any particular widget. execute calls the WidgetUtil overload that takes no widget
 * id. generatePendingIntent derives an int from the widget id and button index and passes a null
 * class. Like UpdateWidgetAction, it stores no data: the creators build empty instances and the
 * write methods write nothing, so only the type tag survives serialization.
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

public class UpdateWidgetsAction extends WidgetAction {

    /**
     * Type tag returned by getSerializeType; it must stay different from "updateWidgetAction".
     */
    public static String SERIALIZABLE_TYPE = "updateWidgetsAction";

    /**
     * Reads nothing from the parcel, matching the empty writeToParcel below.
     */
    public static final Parcelable.Creator<UpdateWidgetsAction> CREATOR = new Parcelable.Creator<UpdateWidgetsAction>() {
        public UpdateWidgetsAction createFromParcel(Parcel in) {
            return new UpdateWidgetsAction();
        }

        public UpdateWidgetsAction[] newArray(int size) {
            return new UpdateWidgetsAction[size];
        }
    };

    /**
     * Reads nothing from the reader, matching the empty writeToWriter below.
     */
    public static final Stringizable.Creator<UpdateWidgetsAction> SCREATOR = new Stringizable.Creator<UpdateWidgetsAction>() {
        public UpdateWidgetsAction createFromReader(StringizableReader reader) {
            return new UpdateWidgetsAction();
        }

        public UpdateWidgetsAction[] newArray(int size) {
            return new UpdateWidgetsAction[size];
        }
    };

    public UpdateWidgetsAction() {
    }

    public UpdateWidgetsAction(Parcel source) {
        super(source);
    }

    public UpdateWidgetsAction(StringizableReader reader) {
        super(reader);
    }

    @Override
    public TextData getLabel() {
        return new TextData(R.string.action_update_widgets);
    }

    @Override
    public ImageData getImage(Context context) {
        return new ImageData(R.drawable.empty);
    }

    @Override
    public void execute(Context context, WidgetId widgetId) {
        // No widget id is passed, so the widget the action was triggered from does not narrow the
        // update.
        WidgetUtil.startWidgetUpdateService(context, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, false);
    }

    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int index) {
        // The widget id and index are used only to compute the int from generateRequestCode. A
        // null is passed where UpdateWidgetAction passes its own class.
        return WidgetUtil.generateWidgetUpdatePendingIntent(context, WidgetUtil.generateRequestCode(widgetId, index), null, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Skips the base map write; if this starts writing, CREATOR must start reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Empty for the same reason, paired with SCREATOR.
     */
    @Override
    public void writeToWriter(StringizableWriter writer) {
    }

    @Override
    public String getSerializeType() {
        return SERIALIZABLE_TYPE;
    }

}
