/*
 * Boolean widget parameter that keeps its value in a shared preference when a global key is given,
 * and otherwise in its own field, seeded from a slot's saved parameter values or the default.
 * Editing goes from getActivityIntent to BooleanActivity and back through setValueFromIntent. The
 * field is parceled as 1 or 0 after the base fields.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.util.PreferencesUtil;

public class BooleanParameter extends Parameter<Boolean>
{

	public static final Parcelable.Creator<BooleanParameter> CREATOR = new Parcelable.Creator<BooleanParameter>()
	{

		@Override
		public BooleanParameter createFromParcel(Parcel source)
		{
			return new BooleanParameter(source);
		}

		@Override
		public BooleanParameter[] newArray(int size)
		{
			return new BooleanParameter[size];
		}
	};

	protected BooleanParameter(Parcel source)
	{
		super(source);
		// Any int other than 1 reads as false, matching the 1 or 0 that writeToParcel writes.
		this.value = source.readInt() == 1;
	}

	public BooleanParameter(String name, int textRes, int type, String globalPref, boolean defaultValue)
	{
		super(name, textRes, type, globalPref);
		this.defaultValue = defaultValue;
	}

	public BooleanParameter(String name, int textRes, int type, boolean defaultValue)
	{
		// Chains through the SlotData constructor with no slot, so value ends up as defaultValue.
		this(name, textRes, type, (SlotData) null, defaultValue);
	}

	public BooleanParameter(String name, int textRes, int type, SlotData slotData, boolean defaultValue)
	{
		this(name, textRes, type, (String) null, defaultValue);

		// Needs both a slot and its stored values; otherwise the default applies. For example, a
		// new slot with default true starts checked.
		if ((slotData != null) && (slotData.getParameterValues() != null))
			value = slotData.getParameterValues().getBooleanParameter(name, defaultValue);
		else
			value = defaultValue;
	}

	protected boolean defaultValue;

	protected boolean value;

	@Override
	public Boolean getValue(Context context)
	{
		// In global mode the field is ignored, and each read goes to the preference, falling back
		// to defaultValue.
		if (isGlobalParameter())
			return PreferencesUtil.getBoolean(context, globalPref, defaultValue);
		else
			return value;
	}

	@Override
	public BooleanParameter setValue(Context context, Boolean newValue)
	{
		if (isGlobalParameter())
			PreferencesUtil.putBoolean(context, globalPref, (newValue == null) ? false : newValue);
		else
			value = (newValue == null) ? false : newValue;

		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters)
	{
		Intent intent = new Intent(context, BooleanActivity.class);
		intent.putExtra(BooleanActivity.EXTRA_TITLE, context.getText(textRes));
		intent.putExtra(BooleanActivity.EXTRA_VALUE, getValue(context));
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent)
	{
		// A result without the extra falls back to defaultValue, not to the current value.
		setValue(context, intent.getBooleanExtra(BooleanActivity.EXTRA_RESULT, defaultValue));
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(value ? 1 : 0);
	}
}
