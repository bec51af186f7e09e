package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * List of package names picked from the installed applications. A global parameter keeps the list
 * in its preference as one comma separated string.
 */
public class PackagesParameter extends Parameter<List<String>> {

	protected List<String> value;

	protected PackagesParameter(Parcel parcel) {
		super(parcel);
		value = new LinkedList<String>();
		parcel.readStringList(value);
	}

	public PackagesParameter(String key, int textRes, int type, SlotData slotData) {
		super(key, textRes, type, null);
		value = slotData != null ? slotData.getParameterValues().getStringListParameter(key) : new LinkedList<String>();
	}

	public PackagesParameter(String key, int textRes, int type, String globalPref) {
		super(key, textRes, type, globalPref);
		value = new LinkedList<String>();
	}

	/**
	 * Returns a new list on every call, so callers may add to it.
	 */
	public static List<String> getPref(Context context, String pref) {
		List<String> result = new LinkedList<String>();
		String packages = PreferencesUtil.getString(context, pref, "");
		if (packages.length() > 0)
			for (String packageName : packages.split(","))
				result.add(packageName);
		return result;
	}

	public static void setPref(Context context, String pref, List<String> packages) {
		PreferencesUtil.putString(context, pref, TextUtils.join(",", packages));
	}

	@Override
	public List<String> getValue(Context context) {
		return isGlobalParameter() ? getPref(context, globalPref) : value;
	}

	@Override
	public PackagesParameter setValue(Context context, List<String> value) {
		if (isGlobalParameter())
			setPref(context, globalPref, value);
		else
			this.value = value;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		ArrayList<StartApplicationWidgetAction> values = new ArrayList<StartApplicationWidgetAction>();
		for (String packageName : getValue(context))
			values.add(new StartApplicationWidgetAction(packageName, packageName, null));
		Intent intent = new Intent(context, PickActionActivity.class);
		intent.putExtra(PickActionActivity.EXTRA_TITLE, context.getText(textRes));
		intent.putExtra(PickActionActivity.EXTRA_FLAGS, PickActionActivity.FLAG_APPLICATIONS);
		intent.putExtra(PickActionActivity.EXTRA_MULTIPLE, true);
		intent.putParcelableArrayListExtra(PickActionActivity.EXTRA_VALUES, values);
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		ArrayList<WidgetAction> actions = intent.getParcelableArrayListExtra(PickActionActivity.EXTRA_RESULT);
		List<String> packages = new LinkedList<String>();
		for (WidgetAction action : actions)
			if (action instanceof StartApplicationWidgetAction)
				packages.add(((StartApplicationWidgetAction) action).getComponentName().getPackageName());
		setValue(context, packages);
		return null;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeStringList(value);
	}

	public static final Parcelable.Creator<PackagesParameter> CREATOR = new Parcelable.Creator<PackagesParameter>() {

		@Override
		public PackagesParameter createFromParcel(Parcel parcel) {
			return new PackagesParameter(parcel);
		}

		@Override
		public PackagesParameter[] newArray(int size) {
			return new PackagesParameter[size];
		}
	};
}
