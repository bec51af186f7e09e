/*
 * A map from names to plain values that holds a snapshot of parameter values so they can be stored
 * and restored. setParameters and setParameter copy local parameters under their key.
 * setGlobalParameter copies global ones under their preference name. In both cases a null value
 * removes the entry. Typed getters cast the stored value and return a default when it is missing.
 * The same map is written three ways: to a Parcel, to a StringizableWriter, and as
 * SerializableValues.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ParameterValues implements Parcelable, Stringizable, SerializableObject {
    
    public static String SERIALIZABLE_TYPE = "parameterValues";
    
    /**
     * Values must be types that the Parcel and Stringizable map writers can handle. The getters
     * cast, so a value of the wrong type throws ClassCastException.
     */
    protected Map<String, Object> parameterValues;
    
    public ParameterValues() {
        parameterValues = new HashMap<String, Object>();
    }
    
    public ParameterValues(Context context, Parameters parameters) {
        parameterValues = new HashMap<String, Object>();
        setParameters(context, parameters);
    }

    protected ParameterValues(Parcel in) {
        // The map is read back with this class's loader, and the cast to Map<String, Object> is
        // unchecked.
        parameterValues = (Map<String, Object>) in.readHashMap(ParameterValues.class.getClassLoader());
    }
    
    protected ParameterValues(StringizableReader reader) {
        parameterValues = (Map<String, Object>) reader.readHashMap(ParameterValues.class.getClassLoader());
    }
    
    public ParameterValues(Map<String, Object> parameters) {
        // The given map is kept as is, so later changes through either reference are visible to
        // both.
        parameterValues = parameters;
    }
    
    public boolean isEmpty() {
        return parameterValues.isEmpty();
    }
    
    public boolean hasParameter(String name) {
        return parameterValues.containsKey(name);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getParameterValues() {
        return parameterValues;
    }
    
    /**
     * Entries from the argument overwrite entries here that have the same name. Other entries are
     * kept.
     */
    public void addAll(ParameterValues parameterValues) {
        for (String parameterName: parameterValues.parameterValues.keySet())
            this.parameterValues.put(parameterName, parameterValues.parameterValues.get(parameterName));
    }
    
    /**
     * The cast is unchecked, so a wrong type fails only where the caller assigns the result.
     */
    public <T> T getParameter(String parameterName) {
        return (T) parameterValues.get(parameterName);
    }
    
    public String getStringParameter(String parameterName, String defaultValue) {
        String value = (String) parameterValues.get(parameterName);
        if (value != null)
            return value;
        return defaultValue;
    }
    
    public Boolean getBooleanParameter(String parameterName, Boolean defaultValue) {
        Boolean value = (Boolean) parameterValues.get(parameterName);
        if (value != null)
            return value;
        return defaultValue;
    }
    
    /**
     * For example, getIntParameter("size", 5) returns 5 when size is absent, and the stored
     * Integer otherwise.
     */
    public Integer getIntParameter(String parameterName, Integer defaultValue) {
        Integer value = (Integer) parameterValues.get(parameterName);
        if (value != null)
            return value;
        return defaultValue;
    }

    /**
     * A missing entry gives a new empty list that is not put into the map, so adding to it does
     * not change the stored values.
     */
    public List<String> getStringListParameter(String parameterName) {
        List<String> value = (List<String>) parameterValues.get(parameterName);
        if (value != null)
            return value;
        return new LinkedList<String>();
    }

    public void setParameters(Context context, Parameters parameters) {
        for (Parameter<?> parameter: parameters)
            setParameter(context, parameter);
    }
    
    /**
     * Global parameters are skipped because their values live in preferences. Local ones are
     * written under getKey(), and a null value removes the entry.
     */
    public void setParameter(Context context, Parameter<?> parameter) {
        if (!parameter.isGlobalParameter()) {
            Object value = parameter.getValue(context);
            if (value != null)
                parameterValues.put(parameter.getKey(), value);
            else
                parameterValues.remove(parameter.getKey());
        }
    }
    
    /**
     * The opposite of setParameter: only global parameters are copied, and they are keyed by the
     * preference name, not by getKey().
     */
    public void setGlobalParameter(Context context, Parameter<?> parameter) {
        if (parameter.isGlobalParameter()) {
            Object value = parameter.getValue(context);
            if (value != null)
                parameterValues.put(parameter.getGlobalPref(), value);
            else
                parameterValues.remove(parameter.getGlobalPref());
        }
    }
    
    public void removeParameter(String key) {
        parameterValues.remove(key);
    }

    public String toString() {
        return parameterValues.toString();
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(parameterValues);
    }

    public static final Parcelable.Creator<ParameterValues> CREATOR = new Parcelable.Creator<ParameterValues>() {
        public ParameterValues createFromParcel(Parcel in) {
            return new ParameterValues(in);
        }

        public ParameterValues[] newArray(int size) {
            return new ParameterValues[size];
        }
    };

    public static final Stringizable.Creator<ParameterValues> SCREATOR = new Stringizable.Creator<ParameterValues>() {
        public ParameterValues createFromReader(StringizableReader reader) {
            return new ParameterValues(reader);
        }

        public ParameterValues[] newArray(int size) {
            return new ParameterValues[size];
        }
    };

    @Override
    public void writeToWriter(StringizableWriter writer) {
        writer.writeMap(parameterValues);
    }

    @Override
    public String getSerializeType() {
        return SERIALIZABLE_TYPE;
    }

    @Override
    public int getSerializeVersion() {
        return 1;
    }

    @Override
    public SerializableValues getSerializeValues(Context context) {
        SerializableValues values = new SerializableValues();
        for (String name: parameterValues.keySet())
            values.set(name, parameterValues.get(name));
        return values;
    }

    @Override
    public void setSerializeValues(Context context, int version, SerializableValues values) {
        for (String name: values.getNames())
            parameterValues.put(name, values.get(name));
    }
}
