/*
 * Wraps an arbitrary Intent as a widget button action. execute starts the intent directly,
 * isAvailable checks that some activity resolves it, and generatePendingIntent wraps it as an
 * activity PendingIntent for the widget button. The label and image are used only for display.
 * They come from the three-argument constructor or from createFrom, which adapts a
 * StartActivityAction and gives it the fixed shortcut drawable. The Parcel, Stringizable writer
 * and SerializableValues paths all carry the intent alone.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.serializer.SerializableValues;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class StartActivityWidgetAction extends WidgetAction {

    public static String SERIALIZABLE_TYPE = "startActivityWidgetAction";

    protected Intent intent;
    protected TextData label;
    protected ImageData image;

    public StartActivityWidgetAction() {
    }

    public StartActivityWidgetAction(TextData label, ImageData image, Intent intent) {
        super();
        this.label = label;
        this.image = image;
        this.intent = intent;
    }

    /**
     * Reads back the single parcelable written by writeToParcel; the two must stay in step.
     */
    public StartActivityWidgetAction(Parcel in) {
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

    /**
     * Counterpart of writeToWriter, which writes only the intent.
     */
    public StartActivityWidgetAction(StringizableReader in) {
        intent = (Intent) in.readParcelable(Intent.class.getClassLoader());
    }

    /**
     * Starts the intent with no availability check or error handling. An intent that no activity
     * resolves makes startActivity throw ActivityNotFoundException to the caller.
     */
    public void execute(Context context, WidgetId widgetId) {
        context.startActivity(intent);
    }

    public Intent getIntent() {
        return intent;
    }

    public TextData getLabel() {
        return label;
    }

    /**
     * The context is unused; this returns the image given at construction, which may be null.
     */
    public ImageData getImage(Context context) {
        return image;
    }

    public boolean isAvailable(Context context) {
        return IntentUtils.hasActivity(context, intent);
    }

    /**
     * The availability check and the launch are both inside the try, so any Throwable from either
     * one goes to Utils.handleError instead of the caller. An unavailable intent is skipped
     * without any error.
     */
    public void execute(Context context) {
        try {
            if (isAvailable(context))
                context.startActivity(intent);

        } catch (Throwable e) {
            Utils.handleError(context, e, true, true);
        }
    }

    /**
     * The request code is derived from the widget and the button, so each button gets its own
     * PendingIntent. FLAG_UPDATE_CURRENT then updates only that button's pending intent. With no
     * intent, this returns null and the button gets no click target.
     */
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int buttonIndex) {
        if (intent != null)
            return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, buttonIndex), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        else
            return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The intent is written together with its class, so the Parcel constructor can read it
        // back using Intent's class loader.
        dest.writeParcelable(intent, 0);
    }

    @Override
    public void writeToWriter(StringizableWriter out) {
        out.writeParcelable(intent);
    }

    public static final Parcelable.Creator<StartActivityWidgetAction> CREATOR = new Parcelable.Creator<StartActivityWidgetAction>() {

        public StartActivityWidgetAction createFromParcel(Parcel in) {
            return new StartActivityWidgetAction(in);
        }

        public StartActivityWidgetAction[] newArray(int size) {
            return new StartActivityWidgetAction[size];
        }

    };

    public static final Stringizable.Creator<StartActivityWidgetAction> SCREATOR = new Stringizable.Creator<StartActivityWidgetAction>() {

        @Override
        public StartActivityWidgetAction createFromReader(StringizableReader in) {
            return new StartActivityWidgetAction(in);
        }

        @Override
        public StartActivityWidgetAction[] newArray(int size) {
            return new StartActivityWidgetAction[size];
        }

    };

    /**
     * A null source gives null rather than an empty action. The label and intent are taken from
     * the source, but the image is always the generic shortcut drawable.
     */
    public static StartActivityWidgetAction createFrom(StartActivityAction action) {
        if (action == null)
            return null;

        return new StartActivityWidgetAction(action.getLabel(), new ImageData(R.drawable.shortcut),
                action.getIntent());
    }

    @Override
    public String getSerializeType() {
        return SERIALIZABLE_TYPE;
    }

    @Override
    public SerializableValues getSerializeValues(Context context) {
        // Only the "intent" key is stored; setSerializeValues reads back the same key.
        SerializableValues result = new SerializableValues();
        result.set("intent", intent);
        return result;
    }

    @Override
    public void setSerializeValues(Context context, int serializeVersion, SerializableValues serializeValues) {
        intent = (Intent) serializeValues.get("intent");
    }

}
