/*
 * An abstract base for a typed, editable setting. Each setting has a key, a label resource, a type
 * (mandatory, mandatory but not changeable, or optional) and an optional globalPref. A non-null
 * globalPref means the value is kept globally instead of per instance. Subclasses supply getValue
 * and setValue, plus the pair getActivityIntent and setValueFromIntent that opens an editor and
 * reads its result. The base writes key, textRes, type and globalPref to the parcel in that order,
 * and subclasses call super first when writing and reading, then add their own fields.
 * donatorsOnly and helpRes are not written to the parcel.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class Parameter<T> implements Parcelable {
    
    /**
     * Types are compared by int value, so any other number makes all three type checks return
     * false.
     */
    public static int TYPE_MANDATORY = 1;
    public static int TYPE_MANDATORY_NOT_CHANGEABLE = 2;
    public static int TYPE_OPTIONAL = 3;
 
    protected String key;
    protected int textRes;
    protected boolean donatorsOnly;
    protected int type;
    protected String globalPref;
    protected Integer helpRes;
    
    protected Parameter(String key, int textRes, int type, String globalPref) {
        this.key = key;
        this.textRes = textRes;
        this.type = type;
        this.globalPref = globalPref;
    }
    
    public String getKey() {
        return key;
    }

    public String getText(Context context) {
        return context.getString(textRes);
    }

    /**
     * Returns this so it can be chained after a constructor. null means no help text.
     */
    public Parameter<T> setHelp(Integer helpRes) {
        this.helpRes = helpRes;
        return this;
    }

    public boolean isMandatory() {
        return type == TYPE_MANDATORY;
    }

    public boolean isMandatoryNotChangeable() {
        return type == TYPE_MANDATORY_NOT_CHANGEABLE;
    }

    public boolean isOptional() {
        return type == TYPE_OPTIONAL;
    }
    
    /**
     * The result depends only on the subclass's getValue.
     */
    public boolean isNull(Context context) {
        return getValue(context) == null;
    }

    public boolean isDonatorsOnly() {
        return donatorsOnly;
    }

    public Parameter<T> setDonatorsOnly() {
        this.donatorsOnly = true;
        return this;
    }
    
    /**
     * Whether globalPref is null decides where every subclass reads and writes its value.
     */
    public boolean isGlobalParameter() {
        return globalPref!=null;
    }
    
    public String getGlobalPref() {
        return globalPref;
    }
    
    public abstract T getValue(Context context);

    public abstract Parameter<T> setValue(Context context, T value);
    
    public abstract Intent getActivityIntent(Context context, Parameters parameters);

    public abstract Intent setValueFromIntent(Context context, Intent data);

    /**
     * Formats key and value, for example interval=60.
     */
    public String toString(Context context) {
        return key+"="+getValue(context);
    }
    
    protected Parameter(Parcel in) {
        key = in.readString();
        textRes = in.readInt();
        type = in.readInt();
        globalPref = in.readString();
    }
    
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(textRes);
        dest.writeInt(type);
        dest.writeString(globalPref);
    }
    
    public int describeContents() {
        return 0;
    }
    
}
