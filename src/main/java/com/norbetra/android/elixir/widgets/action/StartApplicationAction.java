/*
 * Launches the application held in the inherited application setting, the same way a home-screen
 * launcher starts it. getIntent builds a MAIN/LAUNCHER intent aimed at the application's component
 * when isSet is true, and returns null otherwise. The pending intent, the availability check and
 * execute are all built on that intent. Persistence is inherited: both constructors pass the
 * reader or parcel to the superclass.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.IntentUtils;

public class StartApplicationAction extends AbstractApplicationAction {

    public static String SERIALIZABLE_TYPE = "startApplicationAction";

    public StartApplicationAction() {
    }

    public StartApplicationAction(StringizableReader in) {
        super(in);
    }

    public StartApplicationAction(Parcel in) {
        super(in);
    }

    @Override
    public TextData getStateText(Context context) {
        return new TextData(R.string.action_start_application_state);
    }

    /**
     * NEW_TASK is needed to start an activity from a non-activity context such as a widget
     * callback. RESET_TASK_IF_NEEDED matches how launchers start apps, so an existing task of the
     * app is brought forward rather than duplicated.
     */
    protected Intent getIntent() {
        if (isSet()) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(getApplication().getComponentName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return intent;
        } else
            return null;
    }

    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int buttonIndex) {
        // An unset action gives null, leaving the button without a click target.
        Intent intent = getIntent();
        if (intent == null)
            return null;
        return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, buttonIndex),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * An unset action counts as available. Only a set one needs an activity that resolves the
     * launcher intent.
     */
    @Override
    public boolean isAvailable(Context context) {
        if (isSet())
            return IntentUtils.hasActivity(context, getIntent());
        else
            return true;
    }

    /**
     * When nothing is set, this does nothing. When set, it launches without first checking
     * isAvailable.
     */
    @Override
    public void execute(Context context, WidgetId widgetId) {
        if (isSet())
            context.startActivity(getIntent());
    }

    @Override
    public int getActionNameRes() {
        return R.string.action_start_application;
    }

    public static final Parcelable.Creator<StartApplicationAction> CREATOR = new Parcelable.Creator<StartApplicationAction>() {

        public StartApplicationAction createFromParcel(Parcel in) {
            return new StartApplicationAction(in);
        }

        public StartApplicationAction[] newArray(int size) {
            return new StartApplicationAction[size];
        }

    };

    public static final Stringizable.Creator<StartApplicationAction> SCREATOR = new Stringizable.Creator<StartApplicationAction>() {

        @Override
        public StartApplicationAction createFromReader(StringizableReader in) {
            return new StartApplicationAction(in);
        }

        @Override
        public StartApplicationAction[] newArray(int size) {
            return new StartApplicationAction[size];
        }

    };

    @Override
    public String getSerializeType() {
        return SERIALIZABLE_TYPE;
    }

}
