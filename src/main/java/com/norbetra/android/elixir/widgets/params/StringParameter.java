/*
 * A string-valued widget parameter that either keeps its text in a local field or, when global,
 * reads and writes a shared preference named by globalPref, passing defaultValue as the fallback.
 * The constructors chain down to the (globalPref, defaultValue) one and load a starting value from
 * ParameterValues or SlotData when those are given. Editing goes through StringActivity, prefilled
 * with the current value and help text, and setValueFromIntent stores what it returns.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.util.PreferencesUtil;

public class StringParameter extends Parameter<String> {

  public static final Parcelable.Creator<StringParameter> CREATOR = new Parcelable.Creator<StringParameter>() {
    public StringParameter createFromParcel(Parcel in) {
      return new StringParameter(in);
    }

    public StringParameter[] newArray(int size) {
      return new StringParameter[size];
    }
  };

  protected String value;
  /**
   * For a global parameter this is the fallback for the preference read. For a local one it seeds
   * value.
   */
  protected String defaultValue;

  protected StringParameter(Parcel in) {
    super(in);
    value = in.readString();
    defaultValue = in.readString();
  }

  public StringParameter(String key, int textRes, int type, String globalPref, String defaultValue) {
    super(key, textRes, type, globalPref);
    // value is left null here. Only the other constructors fill it.
    this.defaultValue = defaultValue;
  }

  public StringParameter(String key, int textRes, int type, String defaultValue) {
    // The cast picks the ParameterValues overload, so the given defaultValue becomes both value and
    // default.
    this(key, textRes, type, (ParameterValues) null, defaultValue);
  }

  public StringParameter(String key, int textRes, int type, ParameterValues values, String defaultValue) {
    // The cast picks the (globalPref, default) constructor. The value set there is overwritten below.
    this(key, textRes, type, (String) null, defaultValue);
    if (values != null)
      this.value = values.getStringParameter(key, defaultValue);
    else
      this.value = defaultValue;
  }

  public StringParameter(String key, int textRes, int type, SlotData slotData, String defaultValue) {
    // A null slotData is treated like no values, so value becomes defaultValue.
    this(key, textRes, type, slotData != null ? slotData.getParameterValues() : null, defaultValue);
  }

  public String getValue(Context context) {
    if (isGlobalParameter()) {
      // The local field is bypassed, so a global value always comes fresh from preferences.
      return PreferencesUtil.getString(context, globalPref, defaultValue);
    } else
      return value;
  }

  public StringParameter setValue(Context context, String value) {
    if (isGlobalParameter()) {
      // The local field is not touched, so only the preference holds a global value.
      PreferencesUtil.putString(context, globalPref, value);
    } else
      this.value = value;
    return this;
  }

  public Intent getActivityIntent(Context context, Parameters parameters) {
    Intent intent = new Intent(context, StringActivity.class);
    intent.putExtra(StringActivity.EXTRA_TITLE, context.getText(textRes));
    String value = getValue(context);
    if (value != null)
      intent.putExtra(StringActivity.EXTRA_VALUE, value);
    if (helpRes != null)
      intent.putExtra(StringActivity.EXTRA_HELP, (int) helpRes);
    return intent;
  }

  public Intent setValueFromIntent(Context context, Intent intent) {
    // A missing result extra stores null.
    setValue(context, intent.getStringExtra(StringActivity.EXTRA_RESULT));
    return null;
  }

  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // value and defaultValue are written after the base fields, in the same order the Parcel
    // constructor reads them.
    dest.writeString(value);
    dest.writeString(defaultValue);
  }

}
