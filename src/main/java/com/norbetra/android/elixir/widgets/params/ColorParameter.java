/*
 * Color widget parameter whose value is a nullable ARGB Integer, held either in a preference under
 * globalPref or in its own field, seeded from saved ParameterValues. getActivityIntent sends the
 * alpha options and the current color to ColorActivity, and setValueFromIntent stores the returned
 * color, or null when none came back. Null has a meaning here: in global mode it deletes the
 * preference, and the field is parceled with writeValue so that null survives a round trip.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.util.PreferencesUtil;

public class ColorParameter extends Parameter<Integer>
{

	public static final Parcelable.Creator<ColorParameter> CREATOR = new Parcelable.Creator<ColorParameter>()
	{

		@Override
		public ColorParameter createFromParcel(Parcel source)
		{
			return new ColorParameter(source);
		}

		@Override
		public ColorParameter[] newArray(int size)
		{
			return new ColorParameter[size];
		}
	};

	protected ColorParameter(Parcel source)
	{
		super(source);
		// readValue pairs with writeValue in writeToParcel, which records a null as well as an
		// Integer.
		this.value = (Integer) source.readValue(Integer.class.getClassLoader());
	}

	public ColorParameter(String name, int textRes, int type, String globalPref, Integer defaultValue)
	{
		super(name, textRes, type, globalPref);
		this.defaultValue = defaultValue;
	}

	public ColorParameter(String name, int textRes, int type, Integer defaultValue)
	{
		this(name, textRes, type, (ParameterValues) null, defaultValue);
	}

	public ColorParameter(String name, int textRes, int type, ParameterValues parameterValues,
			Integer defaultValue)
	{
		this(name, textRes, type, (String) null, defaultValue);

		// Without stored values the field starts at defaultValue, which may itself be null.
		if (parameterValues != null)
			value = parameterValues.getIntParameter(name, defaultValue);
		else
			value = defaultValue;
	}

	public ColorParameter(String name, int textRes, int type, SlotData slotData, Integer defaultValue)
	{
		// Unwraps the slot's values; a null slot behaves the same as passing null ParameterValues.
		this(name, textRes, type, (slotData != null) ? slotData.getParameterValues() : null, defaultValue);
	}

	protected Integer defaultValue;

	/**
	 * Alpha options are only forwarded to ColorActivity; they are set through the chainable
	 * setters below and are not written by writeToParcel.
	 */
	protected boolean enableAlpha = false;

	protected int maxAlpha = 255;

	protected Integer value;

	public ColorParameter setEnableAlpha(boolean enableAlpha)
	{
		this.enableAlpha = enableAlpha;
		return this;
	}

	public ColorParameter setMaxAlpha(int maxAlpha)
	{
		this.maxAlpha = maxAlpha;
		return this;
	}

	@Override
	public Integer getValue(Context context)
	{
		// In global mode each read goes to the preference, with defaultValue as the fallback.
		if (isGlobalParameter())
			return PreferencesUtil.getInt(context, globalPref, defaultValue);
		else
			return value;
	}

	@Override
	public ColorParameter setValue(Context context, Integer newValue)
	{
		if (isGlobalParameter())
		{
			// Removing the key makes the next global getValue return defaultValue again.
			if (newValue == null)
				PreferencesUtil.delete(context, globalPref);
			else
				PreferencesUtil.putInt(context, globalPref, newValue);
		}
		else
		{
			value = newValue;
		}

		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters)
	{
		Intent intent = new Intent(context, ColorActivity.class);
		intent.putExtra(ColorActivity.EXTRA_ENABLE_ALPHA, enableAlpha);
		intent.putExtra(ColorActivity.EXTRA_MAX_ALPHA, maxAlpha);
		Integer value = getValue(context);
		// The extra is left out when the value is null, so ColorActivity starts from its last
		// picked color.
		if (value != null)
			intent.putExtra(ColorActivity.EXTRA_VALUE, (int) value);
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent)
	{
		// A result with no color clears the value. Color.BLACK is never used, because the extra's
		// presence is checked first.
		if (intent.hasExtra(ColorActivity.EXTRA_RESULT))
			setValue(context, intent.getIntExtra(ColorActivity.EXTRA_RESULT, Color.BLACK));
		else
			setValue(context, null);
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeValue(value);
	}
}
