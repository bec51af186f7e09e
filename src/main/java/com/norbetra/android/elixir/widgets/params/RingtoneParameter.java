/*
 * Holds a ringtone Uri as a widget parameter: getActivityIntent opens RingtoneActivity seeded with
 * the current Uri, and setValueFromIntent stores the Uri that activity returns under EXTRA_RESULT.
 * The Uri is parcelled after the superclass state and read back in that same order.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class RingtoneParameter extends Parameter<Uri> {

  public static final Parcelable.Creator<RingtoneParameter> CREATOR = new Parcelable.Creator<RingtoneParameter>() {
    public RingtoneParameter createFromParcel(Parcel in) {
      return new RingtoneParameter(in);
    }

    public RingtoneParameter[] newArray(int size) {
      return new RingtoneParameter[size];
    }
  };

  protected Uri value;

  protected RingtoneParameter(Parcel in) {
    super(in);
    // Read after super(in) has consumed the base fields, which matches the order writeToParcel
    // writes them in.
    value = in.readParcelable(Uri.class.getClassLoader());
  }

  public RingtoneParameter(String key, int textRes, int type) {
    // No global preference name is passed, so the Uri lives only in this object and starts as
    // null.
    super(key, textRes, type, null);
  }

  public Uri getValue(Context context) {
    return value;
  }

  public RingtoneParameter setValue(Context context, Uri value) {
    this.value = value;
    return this;
  }

  public Intent getActivityIntent(Context context, Parameters parameters) {
    Intent intent = new Intent(context, RingtoneActivity.class);
    // With no Uri chosen yet, the activity gets no EXTRA_VALUE at all.
    if (value != null) intent.putExtra(RingtoneActivity.EXTRA_VALUE, value);
    return intent;
  }

  public Intent setValueFromIntent(Context context, Intent intent) {
    // Whatever the activity returned is stored, including null.
    setValue(context, (Uri) intent.getParcelableExtra(RingtoneActivity.EXTRA_RESULT));
    return null;
  }

  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(value, 0);
  }

}
