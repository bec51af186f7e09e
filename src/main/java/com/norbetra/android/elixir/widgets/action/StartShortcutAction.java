/*
 * Launches a shortcut the user picked, which is stored in the parameter values under the key
 * "shortcut". getParameters declares that key as a mandatory ShortcutParameter. isSet is the
 * single gate for label, image, intent, availability, execution and pending intent, and each has a
 * fallback when no shortcut has been chosen yet. Persistence is inherited from WidgetAction, and
 * both constructors pass straight through.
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
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.ShortcutParameter;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.IntentUtils;

public class StartShortcutAction extends WidgetAction {

    public static String SERIALIZABLE_TYPE = "startShortcutAction";

    public StartShortcutAction() {
        super();
    }

    public StartShortcutAction(Parcel in) {
        super(in);
    }

    public StartShortcutAction(StringizableReader in) {
        super(in);
    }

    /**
     * The action counts as set exactly when a value exists under the "shortcut" key.
     */
    protected boolean isSet() {
        return getShortcut() != null;
    }

    /**
     * The cast assumes the value under "shortcut" is a ShortcutValue; any other type makes it
     * throw ClassCastException.
     */
    protected ShortcutValue getShortcut() {
        return (ShortcutValue) parameterValues.getParameter("shortcut");
    }

    /**
     * Before a shortcut is chosen, the generic action name stands in for the shortcut's own name.
     */
    @Override
    public TextData getLabel() {
        if (isSet())
            return new TextData(getShortcut().getName());
        else
            return new TextData(R.string.action_start_shortcut);
    }

    /**
     * The shortcut's own image, or the generic shortcut drawable when none is set.
     */
    @Override
    public ImageData getImage(Context context) {
        if (isSet())
            return getShortcut().getImageData(context);
        else
            return new ImageData(R.drawable.shortcut);
    }

    /**
     * Always empty: a shortcut has no state to report.
     */
    @Override
    public TextData getStateText(Context context) {
        return new TextData("");
    }

    /**
     * Null when unset. Callers below check isSet first, so they never pass this null to
     * startActivity.
     */
    protected Intent getIntent() {
        if (isSet())
            return getShortcut().getIntent();
        else
            return null;
    }

    /**
     * An unset action counts as available. A set one needs an activity that resolves the
     * shortcut's intent.
     */
    public boolean isAvailable(Context context) {
        if (isSet())
            return IntentUtils.hasActivity(context, getIntent());
        else
            return true;
    }

    public void execute(Context context, WidgetId widgetId) {
        if (isSet())
            context.startActivity(getIntent());
    }

    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int buttonIndex) {
        // No pending intent until a shortcut is chosen.
        if (!isSet())
            return null;
        return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, buttonIndex),
                getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public Parameters getParameters(Context context) {
        // A new Parameters is built on each call. Its "shortcut" name must equal the key that
        // getShortcut reads.
        return new Parameters(new ShortcutParameter("shortcut", R.string.param_shortcut, Parameter.TYPE_MANDATORY));
    }

    public static final Parcelable.Creator<StartShortcutAction> CREATOR = new Parcelable.Creator<StartShortcutAction>() {

        public StartShortcutAction createFromParcel(Parcel in) {
            return new StartShortcutAction(in);
        }

        public StartShortcutAction[] newArray(int size) {
            return new StartShortcutAction[size];
        }

    };

    public static final Stringizable.Creator<StartShortcutAction> SCREATOR = new Stringizable.Creator<StartShortcutAction>() {

        @Override
        public StartShortcutAction createFromReader(StringizableReader in) {
            return new StartShortcutAction(in);
        }

        @Override
        public StartShortcutAction[] newArray(int size) {
            return new StartShortcutAction[size];
        }

    };

    @Override
    public String getSerializeType() {
        return SERIALIZABLE_TYPE;
    }

}
