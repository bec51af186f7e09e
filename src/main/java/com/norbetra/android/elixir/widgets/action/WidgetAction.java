/*
 * Base class for actions placed on widgets. Subclasses supply the label, image, direct execute
 * behaviour and a PendingIntent for a given widget and button index. The base holds a
 * ParameterValues map and persists it three ways: as a map in a Parcel, as a map through a
 * StringizableWriter, and under the "parameterValues" key in SerializableValues. Each reading
 * constructor must consume the map exactly as the matching write method produced it. The remaining
 * methods are overridable defaults: always available, no settings, empty state text, no
 * parameters, and the container is closed.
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
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;


public abstract class WidgetAction implements Parcelable, Stringizable, SerializableObject {

    /**
     * Starts as an empty map, so actions built with the no-argument constructor still have a
     * ParameterValues to return.
     */
    protected ParameterValues parameterValues = new ParameterValues();

    public WidgetAction() {
    }

    public WidgetAction(Parcel source) {
        // Reads the map written by writeToParcel. This class's loader is passed so values of app
        // classes can be unmarshalled.
        parameterValues = new ParameterValues(source.readHashMap(WidgetAction.class.getClassLoader()));
    }

    public WidgetAction(StringizableReader reader) {
        // Counterpart of writeToWriter; the map is read back with the same class loader.
        parameterValues = new ParameterValues(reader.readHashMap(WidgetAction.class.getClassLoader()));
    }

    public abstract TextData getLabel();

    public abstract ImageData getImage(Context context);

    public abstract void execute(Context context, WidgetId widgetId);

    public abstract PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int index);

    /**
     * Defaults to an empty string, meaning no state text.
     */
    public TextData getStateText(Context context) {
        return new TextData("");
    }

    public boolean canOpenSettings(Context context) {
        return false;
    }

    public void openSettings(Context context) {
    }

    /**
     * Defaults to true; subclasses may return false.
     */
    public boolean closeContainer() {
        return true;
    }

    /**
     * Shows an information dialog with the not-available message. It is meant for actions whose
     * isAvailable returns false, which the default here never does.
     */
    public void displayAvailabilityInfo(Context context) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_not_available, null, null);
    }

    public boolean isAvailable(Context context) {
        return true;
    }

    public boolean isImageLoaded() {
        return true;
    }

    public Integer getImportantMessage() {
        return null;
    }

    public ParameterValues getParameterValues() {
        return parameterValues;
    }

    public Parameters getParameters(Context context) {
        return new Parameters();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the parameter map; subclasses that override this without calling super drop
        // it.
        dest.writeMap(parameterValues.getParameterValues());
    }

    public void writeToWriter(StringizableWriter writer) {
        writer.writeMap(parameterValues.getParameterValues());
    }

    public SerializableValues getSerializeValues(Context context) {
        SerializableValues values = new SerializableValues();
        // The "parameterValues" key must match the key read in setSerializeValues.
        values.set("parameterValues", parameterValues);
        return values;
    }

    public void setSerializeValues(Context context, int version, SerializableValues values) {
        // Replaces the whole map with the stored object. The version argument is not consulted.
        parameterValues = (ParameterValues) values.getSerializedObject("parameterValues");
    }

    public int getSerializeVersion() {
        // This version is the one handed back as the version argument of setSerializeValues.
        return 1;
    }

}
