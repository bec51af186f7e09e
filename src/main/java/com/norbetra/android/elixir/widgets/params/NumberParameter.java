/*
 * An integer parameter that keeps its value either globally through PreferencesUtil under
 * globalPref, or in the value field of this instance. getActivityIntent packs the title, the
 * current value, optional help and optional bounds into an intent for NumberActivity.
 * setValueFromIntent reads the picked number back and stores it through setValue. When
 * lastValuePref is set, it also saves the number there, so the next instance built with the
 * Context constructor starts from it. The object is Parcelable, so it can travel inside
 * Parameters.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

public class NumberParameter extends Parameter<Integer> {
    
    /**
     * value is read only when globalPref is null. min and max stay null unless set, and null
     * bounds are left out of the intent.
     */
    protected int value = 0;
    protected Integer min;
    protected Integer max;
    protected int defaultValue;
    protected String lastValuePref;

    @Override
    public NumberParameter setValue(Context context, Integer value) {
        // Global case: a null value deletes the preference, so getValue falls back to
        // defaultValue. Local case: null resets value to defaultValue.
        if (isGlobalParameter()) {
            if (value == null)
                PreferencesUtil.delete(context, globalPref);
            else
                PreferencesUtil.putInt(context, globalPref, value);
        } else
            this.value = (value != null ? value : defaultValue);

        return this;
    }    
    
    public NumberParameter(String key, int textRes, int type, ParameterValues parameterValues, int defaultValue) {
        // The null cast picks the globalPref constructor, so this parameter is local. Its value is
        // the saved entry for key, or defaultValue when there is none.
        this(key, textRes, type, (String)null, defaultValue);
        if (parameterValues!=null) this.value = parameterValues.getIntParameter(key, defaultValue);
        else this.value = defaultValue;
    }

    public NumberParameter(String key, int textRes, int type, SlotData slotData, int defaultValue) {
        this(key, textRes, type, (slotData!=null ? slotData.getParameterValues() : null), defaultValue);
    }

    public NumberParameter(String key, int textRes, int type, String globalPref, int defaultValue) {
        super(key, textRes, type, globalPref);
        this.defaultValue = defaultValue;
    }

    public NumberParameter(String key, int textRes, int type, int defaultValue) {
        this(key, textRes, type, (ParameterValues)null, defaultValue);
    }

    /**
     * The last picked number becomes both the start value and defaultValue. For example, if
     * lastValuePref holds 15 and the slot has no entry, value and defaultValue are both 15.
     * lastValuePref is assigned after delegation, so the other constructors leave it null.
     */
    public NumberParameter(Context context, String key, int textRes, int type, SlotData slotData, String lastValuePref, int defaultValue) {
        this(key, textRes, type, (slotData!=null ? slotData.getParameterValues() : null), PreferencesUtil.getInt(context, lastValuePref, defaultValue));
        this.lastValuePref = lastValuePref;
    }
    
    public NumberParameter setMax(int max) {
        this.max = max;
        return this;
    }
    
    public NumberParameter setMin(int min) {
        this.min = min;
        return this;
    }

    @Override
    public Integer getValue(Context context) {
        if (isGlobalParameter())
            return PreferencesUtil.getInt(context, globalPref, defaultValue);
        return this.value;
    }

    @Override
    public Intent getActivityIntent(Context context, Parameters parameters) {
        Intent intent = new Intent(context, NumberActivity.class);
        // EXTRA_VALUE always carries the effective value. Bounds are added only when set with
        // setMin or setMax.
        intent.putExtra(NumberActivity.EXTRA_TITLE, context.getText(textRes));
        intent.putExtra(NumberActivity.EXTRA_VALUE, getValue(context));
        if (helpRes != null)
            intent.putExtra(StringActivity.EXTRA_HELP, helpRes.intValue());
        if (min != null)
            intent.putExtra(NumberActivity.EXTRA_MIN, min);
        if (max != null)
            intent.putExtra(NumberActivity.EXTRA_MAX, max);
        return intent;
    }

    @Override
    public Intent setValueFromIntent(Context context, Intent intent) {
        // If the result extra is missing, defaultValue is stored.
        int v = intent.getIntExtra(NumberActivity.EXTRA_RESULT, defaultValue);
        setValue(context, v);
        // The last value is remembered only for instances built with a non-empty lastValuePref.
        if (Utils.notEmpty(lastValuePref)) PreferencesUtil.putInt(context, lastValuePref, v);
        return null;
    }
    
    /**
     * Fields are read in the order writeToParcel writes them: the base fields first, then value,
     * min, max, defaultValue and lastValuePref.
     */
    protected NumberParameter(Parcel in) {
        super(in);
        value = in.readInt();
        min = (Integer) in.readValue(Integer.class.getClassLoader());
        max = (Integer) in.readValue(Integer.class.getClassLoader());
        defaultValue = in.readInt();
        lastValuePref = in.readString();
    }    

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // min and max are written with writeValue so a null bound survives the round trip. The
        // order here must match the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
        dest.writeValue(min);
        dest.writeValue(max);
        dest.writeInt(defaultValue);
        dest.writeString(lastValuePref);
    }
    
    public static final Parcelable.Creator<NumberParameter> CREATOR = new Parcelable.Creator<NumberParameter>() {
        public NumberParameter createFromParcel(Parcel in) {
            return new NumberParameter(in);
        }

        public NumberParameter[] newArray(int size) {
            return new NumberParameter[size];
        }
    };

}
