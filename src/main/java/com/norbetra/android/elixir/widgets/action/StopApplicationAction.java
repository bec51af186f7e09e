/*
 * Stops the process of the application held in the inherited application setting, using
 * ApiHandler. Unlike the start actions, its pending intent is a broadcast, not an activity launch.
 * The broadcast intent is built by GlobalBroadcastReceiver from this action and the widget id.
 * Persistence is inherited: both constructors pass the reader or parcel to the superclass.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.TextData;

public class StopApplicationAction extends AbstractApplicationAction {

    public static String SERIALIZABLE_TYPE = "stopAppliactionAction";

    public StopApplicationAction() {
    }

    public StopApplicationAction(StringizableReader in) {
        super(in);
    }

    public StopApplicationAction(Parcel in) {
        super(in);
    }

    @Override
    public TextData getStateText(Context context) {
        return new TextData(R.string.action_stop_application_state);
    }

    /**
     * When nothing is set, this does nothing. Otherwise only the package name is passed on, so the
     * whole application's process is targeted, not a single activity.
     */
    public void execute(Context context, WidgetId widgetId) {
        if (isSet()) {
            // The package name comes from the inherited application value.
            String packageName = getApplication().packageName;
            ApiHandler.getActivity(context).stopProcess(packageName, false);
        }
    }

    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int buttonIndex) {
        // The request code from widget and button keeps each button's broadcast distinct under
        // FLAG_UPDATE_CURRENT. An unset action gives null, so the button has no target.
        if (isSet())
            return PendingIntent.getBroadcast(context, WidgetUtil.generateRequestCode(widgetId, buttonIndex),
                    GlobalBroadcastReceiver.createExecuteActionIntent(context, this, widgetId),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        else
            return null;
    }

    @Override
    public int getActionNameRes() {
        return R.string.action_stop_application;
    }

    public static final Parcelable.Creator<StopApplicationAction> CREATOR = new Parcelable.Creator<StopApplicationAction>() {

        public StopApplicationAction createFromParcel(Parcel in) {
            return new StopApplicationAction(in);
        }

        public StopApplicationAction[] newArray(int size) {
            return new StopApplicationAction[size];
        }

    };

    public static final Stringizable.Creator<StopApplicationAction> SCREATOR = new Stringizable.Creator<StopApplicationAction>() {

        @Override
        public StopApplicationAction createFromReader(StringizableReader in) {
            return new StopApplicationAction(in);
        }

        @Override
        public StopApplicationAction[] newArray(int size) {
            return new StopApplicationAction[size];
        }

    };

    @Override
    public String getSerializeType() {
        return SERIALIZABLE_TYPE;
    }

}
