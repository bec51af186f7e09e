/*
 * Connects a Toggle to the widget action framework. The toggle provides the label, state text,
 * image, availability, important message and parameters, and execution goes through ToggleService.
 * Storage holds only the toggle's id and the parameter values. Every restore path (Parcel, reader
 * and SerializableValues) rebuilds the toggle with Toggles.getToggle from the id and the restored
 * values, passing null as the first argument. For that reason, methods that have a Context call
 * toggle.init(context) before using the toggle.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.widgets.ToggleService;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.serializer.SerializableValues;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;

public class ToggleAction extends WidgetAction {

    public static String SERIALIZABLE_TYPE = "toggleAction";

    protected Toggle toggle;

    public ToggleAction() {
    }

    /**
     * Parameter values are not set here; they are left to the superclass.
     */
    public ToggleAction(Toggle toggle) {
        this.toggle = toggle;
    }

    /**
     * Reads the id and then the map, the same order writeToParcel uses. parameterValues must be
     * assigned before getToggle, because getToggle receives them.
     */
    public ToggleAction(Parcel in) {
        String toggleId = in.readString();
        parameterValues = new ParameterValues(in.readHashMap(ToggleAction.class.getClassLoader()));
        toggle = Toggles.getToggle(null, toggleId, parameterValues);
    }

    /**
     * Same sequence as the Parcel constructor, mirroring writeToWriter.
     */
    public ToggleAction(StringizableReader in) {
        String toggleId = in.readString();
        parameterValues = new ParameterValues(in.readHashMap(ToggleAction.class.getClassLoader()));
        toggle = Toggles.getToggle(null, toggleId, parameterValues);
    }

    /**
     * Reads the "state" entry from the given values, not from this action's own field. A missing
     * entry gives STATE_UNKNOWN, an Integer is returned as is, and a String is parsed, so "1"
     * gives 1. A non-numeric string throws NumberFormatException, and any other type throws
     * ClassCastException.
     */
    public int getState(ParameterValues values) {
        Object stateSource = values.getParameter("state");
        if (stateSource == null)
            return Toggle.STATE_UNKNOWN;
        else if (stateSource instanceof Integer)
            return (Integer) stateSource;
        else
            return Integer.parseInt((String) stateSource);
    }

    @Override
    public TextData getStateText(Context context) {
        // Initialises the toggle first, then gets its state text for the current parameter values.
        toggle.init(context);
        return toggle.getActionStateText(parameterValues);
    }

    public TextData getLabel() {
        // Only a resource id is used here, so no init call precedes it.
        return new TextData(toggle.getNameRes());
    }

    public ImageData getImage(Context context) {
        toggle.init(context);
        // Only the resource id of the toggle's state image for the current parameters is kept.
        return new ImageData(toggle.getActionStateImage(parameterValues).imageRes);
    }

    public boolean isAvailable(Context context) {
        // Unlike most methods here, this asks the toggle directly without calling init first.
        return toggle.isAvailable(true);
    }

    @Override
    public void displayAvailabilityInfo(Context context) {
        toggle.init(context);
        toggle.displayAvailabilityInfo(true);
    }

    @Override
    public Integer getImportantMessage() {
        return toggle.getImportantMessage();
    }

    @Override
    public Parameters getParameters(Context context) {
        toggle.init(context);
        return toggle.getActionParameters(parameterValues);
    }

    /**
     * Initialises the toggle, then hands it and the current parameter values to ToggleService. The
     * remaining arguments are fixed.
     */
    public void execute(Context context, WidgetId widgetId) {
        toggle.init(context);
        ToggleService.executeNotThread(context, toggle, null, parameterValues, false, false, null);
    }

    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int buttonIndex) {
        // This always returns a broadcast, even for a toggle with no parameters, because there is
        // no unset state to check.
        return PendingIntent.getBroadcast(context, WidgetUtil.generateRequestCode(widgetId, buttonIndex),
                GlobalBroadcastReceiver.createExecuteActionIntent(context, this, widgetId),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The toggle is written by id only, followed by the raw parameter map. The Parcel
        // constructor reads them back in this order.
        dest.writeString(toggle.getId());
        dest.writeMap(parameterValues.getParameterValues());
    }

    @Override
    public void writeToWriter(StringizableWriter out) {
        // Same content and order as writeToParcel, for the reader constructor.
        out.writeString(toggle.getId());
        out.writeMap(parameterValues.getParameterValues());
    }

    public static final Parcelable.Creator<ToggleAction> CREATOR = new Parcelable.Creator<ToggleAction>() {

        public ToggleAction createFromParcel(Parcel in) {
            return new ToggleAction(in);
        }

        public ToggleAction[] newArray(int size) {
            return new ToggleAction[size];
        }

    };

    public static final Stringizable.Creator<ToggleAction> SCREATOR = new Stringizable.Creator<ToggleAction>() {

        @Override
        public ToggleAction createFromReader(StringizableReader in) {
            return new ToggleAction(in);
        }

        @Override
        public ToggleAction[] newArray(int size) {
            return new ToggleAction[size];
        }

    };

    @Override
    public String getSerializeType() {
        return SERIALIZABLE_TYPE;
    }

    @Override
    public SerializableValues getSerializeValues(Context context) {
        // The toggle is stored by its id, next to the ParameterValues object. setSerializeValues
        // reads both keys and rebuilds the toggle from them.
        SerializableValues result = new SerializableValues();
        result.set("toggleId", toggle.getId());
        result.set("parameterValues", parameterValues);
        return result;
    }

    @Override
    public void setSerializeValues(Context context, int serializeVersion, SerializableValues serializeValues) {
        // The toggle must be looked up after parameterValues is restored, because getToggle
        // receives those values.
        String toggleId = serializeValues.getString("toggleId");
        parameterValues = (ParameterValues) serializeValues.getSerializedObject("parameterValues");
        toggle = Toggles.getToggle(null, toggleId, parameterValues);
    }

}
