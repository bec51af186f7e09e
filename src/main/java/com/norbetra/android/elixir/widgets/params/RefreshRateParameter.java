/*
 * An integer parameter for a refresh interval in seconds. It is edited by choosing from a
 * ListActivity list instead of a picker. A null local value means "use the default": getValue then
 * returns defaultValue. The list can offer a default item whose empty value maps back to null. The
 * global variant is kept through PreferencesUtil under globalPref. getTimeString formats seconds
 * as days, hours, minutes and seconds, both for the list labels and for callers.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetUpdater;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RefreshRateParameter extends Parameter<Integer> {
    
    /**
     * Nullable: null means follow defaultValue instead of holding a fixed number.
     */
    protected Integer value;
    protected int defaultValue;
    
    public RefreshRateParameter(String key, int textRes, int type, String globalPref, int defaultValue) {
        super(key, textRes, type, globalPref);
        this.defaultValue = defaultValue;
    }
    
    public RefreshRateParameter(String key, int textRes, int type, ParameterValues parameterValues, int defaultValue) {
        this(key, textRes, type, (String)null, defaultValue);
        // The default passed is null, so a slot without an entry keeps value null and follows
        // defaultValue instead of storing it.
        if (parameterValues!=null) this.value = parameterValues.getIntParameter(key, null);
    }

    public RefreshRateParameter(String key, int textRes, int type, SlotData slotData, int defaultValue) {
        this(key, textRes, type, (slotData!=null ? slotData.getParameterValues() : null), defaultValue);
    }

    public RefreshRateParameter(String key, int textRes, int type, int defaultValue) {
        this(key, textRes, type, (ParameterValues)null, defaultValue);
    }

    @Override
    public Integer getValue(Context context) {
        if (isGlobalParameter())
            return PreferencesUtil.getInt(context, globalPref, defaultValue);
        else
            return (value!=null ? value : defaultValue);
    }

    @Override
    public RefreshRateParameter setValue(Context context, Integer value) {
        if (isGlobalParameter()) {
            if (value == null)
                PreferencesUtil.delete(context, globalPref);
            else
                PreferencesUtil.putInt(context, globalPref, value);
        } else
           this.value = value;
        
        return this;
    }

    public Intent getActivityIntent(Context context, Parameters parameters) {
        List<ListItem> options = new ArrayList<ListItem>();
        
        // The default item appears only when defaultValue is not 0. Its empty value string is what
        // setValueFromIntent turns back into null.
        if (defaultValue!=0)
           options.add(new ListItem("", context.getString(R.string.default_string)+" - "+getTimeString(context, defaultValue)));
        
        // The candidates are in seconds and are compared in milliseconds. For example, 30 becomes
        // 30000 and is kept only if it is at least WidgetUpdater.MIN_MS. The largest product,
        // 3600000, fits in an int.
        for (int refreshValue: new int[] { 1, 2, 3, 4, 5, 10, 20, 30, 60, 120, 300, 600, 1800, 3600 }) {
            if (refreshValue*1000 >= WidgetUpdater.MIN_MS)
                options.add(new ListItem(Integer.toString(refreshValue), getTimeString(context, refreshValue)));
        }
        
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra(ListActivity.EXTRA_TITLE, context.getText(textRes));
        intent.putParcelableArrayListExtra(ListActivity.EXTRA_OPTIONS, (ArrayList<? extends Parcelable>) options);
        // The effective value is sent as a string. A null local value is therefore sent as the
        // number of defaultValue, not as the default item's empty string.
        intent.putExtra(ListActivity.EXTRA_VALUE, Integer.toString(getValue(context)));
        return intent;
    }

    public Intent setValueFromIntent(Context context, Intent data) {
        ListItem item = data.getParcelableExtra(ListActivity.EXTRA_RESULT);
        // An empty value from the default item becomes null. Any other value is parsed as seconds.
        setValue(context, (Utils.notEmpty(item.value) ? Integer.parseInt(item.value) : null));
        return null;
    }
    
    protected RefreshRateParameter(Parcel in) {
        super(in);
        // Read in the order writeToParcel writes: base fields, then value through readValue so
        // null survives, then defaultValue.
        value = (Integer) in.readValue(Integer.class.getClassLoader());
        defaultValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(value);
        dest.writeInt(defaultValue);
    }
    
    public static String getTimeString(Context context, int timeInSec) {
        StringBuilder sb = new StringBuilder();
        
        // REFRESH_NO is checked before any arithmetic and shown as "never".
        if (timeInSec==RefreshData.REFRESH_NO)
            return context.getString(R.string.never);
        
        // Each unit takes the whole part and passes the remainder on. For example, 3725 gives 1
        // hour, then 125 gives 2 minute, then 5 second, with units from string resources and a
        // trailing space.
        if (timeInSec >= 24*3600) {
            sb.append(timeInSec / (24*3600)).append(" ").append(context.getText(R.string.day)).append(" ");
            timeInSec = timeInSec % (24*3600);
        }
        
        if (timeInSec >= 3600) {
            sb.append(timeInSec / 3600).append(" ").append(context.getText(R.string.hour)).append(" ");
            timeInSec = timeInSec % 3600;
        }
        
        if (timeInSec >= 60) {
            sb.append(timeInSec / 60).append(" ").append(context.getText(R.string.minute)).append(" ");
            timeInSec = timeInSec % 60;
        }
        
        // Seconds are added when some remain, or when nothing else was written. So 120 gives only
        // "2 minute ", and a 0 that is not REFRESH_NO gives "0 second ".
        if (sb.length()==0 || timeInSec > 0)
            sb.append(timeInSec).append(" ").append(context.getText(R.string.second)).append(" ");
        
        return sb.toString();
    }
    
    public static final Parcelable.Creator<RefreshRateParameter> CREATOR = new Parcelable.Creator<RefreshRateParameter>() {
        public RefreshRateParameter createFromParcel(Parcel in) {
            return new RefreshRateParameter(in);
        }

        public RefreshRateParameter[] newArray(int size) {
            return new RefreshRateParameter[size];
        }
    };

}
