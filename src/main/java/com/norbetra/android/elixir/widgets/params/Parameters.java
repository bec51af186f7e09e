/*
 * An ordered list of Parameter objects. Iteration follows insertion order. It looks parameters up
 * by index or key, counts them by type, and tells whether any are mandatory or changeable. The
 * list is written to a Parcel or a StringizableWriter. Reading back builds a new LinkedList and
 * restores each element with this class's loader. For Parcel, the well-known writeList format
 * means each Parcelable element is saved with its class name and rebuilt through that class's
 * CREATOR.
 */
package com.norbetra.android.elixir.widgets.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Parameters implements Parcelable, Stringizable, Iterable<Parameter<?>> {
    
    protected List<Parameter<?>> parameters;
    
    public Parameters() {
        this.parameters = new LinkedList<Parameter<?>>();
    }    
    
    /**
     * Keeps the argument order. Duplicates are not checked.
     */
    public Parameters(Parameter<?>... parameters) {
        this.parameters = new LinkedList<Parameter<?>>();
        for (Parameter<?> parameter: parameters)
            addParameter(parameter);
    }
    
    public void addParameter(Parameter<?> parameter) {
        parameters.add(parameter);
    }
    
    public Parameter<?> getParameter(int index) {
        return parameters.get(index);
    }
        
    /**
     * A linear scan where the first parameter with an equal key wins. Returns null when nothing
     * matches.
     */
    public Parameter<?> getParameter(String key) {
        for (Parameter<?> parameter: parameters)
            if (parameter.getKey().equals(key))
                return parameter;
        return null;
    }
    
    public int getSize() {
        return parameters.size();
    }
    
    /**
     * Compares the raw type field. For example, getSize(Parameter.TYPE_OPTIONAL) counts only the
     * optional ones.
     */
    public int getSize(int type) {
        int ret = 0;
        for (Parameter<?> parameter: this)
            if (parameter.type == type)
                ret++;
        return ret;
    }

    public Iterator<Parameter<?>> iterator() {
        return parameters.iterator();
    }
    
    /**
     * Both mandatory types count here, including the one that cannot be changed.
     */
    public boolean hasMandatory() {
        for (Parameter<?> parameter: this)
            if (parameter.isMandatory() || parameter.isMandatoryNotChangeable())
                return true;
        return false;
    }
    
    /**
     * Changeable means mandatory or optional. TYPE_MANDATORY_NOT_CHANGEABLE is excluded.
     */
    public boolean hasChangable() {
        for (Parameter<?> parameter: this)
            if (parameter.isMandatory() || parameter.isOptional())
                return true;
        return false;
    }
    
    public String toString() {
        return parameters.toString();
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(parameters);
    }
    
    protected Parameters(Parcel in) {
        parameters = new LinkedList<Parameter<?>>();
        in.readList(parameters, Parameters.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<Parameters> CREATOR = new Parcelable.Creator<Parameters>() {
        public Parameters createFromParcel(Parcel in) {
            return new Parameters(in);
        }

        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }
    };
    
    public void writeToWriter(StringizableWriter writer) {
        writer.writeList(parameters);
    }
    
    protected Parameters(StringizableReader reader) {
        parameters = new LinkedList<Parameter<?>>();
        reader.readList(parameters, Parameters.class.getClassLoader());
    }
    
    public static final Stringizable.Creator<Parameters> SCREATOR = new Stringizable.Creator<Parameters>() {
        public Parameters createFromReader(StringizableReader reader) {
            return new Parameters(reader);
        }

        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }        
    };
    
}
