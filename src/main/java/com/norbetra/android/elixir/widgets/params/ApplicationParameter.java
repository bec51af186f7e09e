/*
 * Widget parameter holding a StartApplicationWidgetAction, chosen through PickActionActivity with
 * only the applications source offered. The value is stored from the picker's EXTRA_RESULT and
 * parceled after the base Parameter fields, and the Parcel constructor reads it back in the same
 * order.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;

public class ApplicationParameter extends Parameter<StartApplicationWidgetAction>
{

	public static final Parcelable.Creator<ApplicationParameter> CREATOR = new Parcelable.Creator<ApplicationParameter>()
	{

		@Override
		public ApplicationParameter createFromParcel(Parcel source)
		{
			return new ApplicationParameter(source);
		}

		@Override
		public ApplicationParameter[] newArray(int size)
		{
			return new ApplicationParameter[size];
		}
	};

	protected ApplicationParameter(Parcel source)
	{
		super(source);
		// Reads the action only after the base fields, matching the order used in writeToParcel.
		this.value = source.readParcelable(StartApplicationWidgetAction.class.getClassLoader());
	}

	public ApplicationParameter(String name, int textRes, int type)
	{
		// No global preference key is given, so the value is kept only in the value field.
		super(name, textRes, type, null);
	}

	protected StartApplicationWidgetAction value;

	@Override
	public StartApplicationWidgetAction getValue(Context context)
	{
		return value;
	}

	@Override
	public ApplicationParameter setValue(Context context, StartApplicationWidgetAction newValue)
	{
		value = newValue;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters)
	{
		Intent intent = new Intent(context, PickActionActivity.class);
		intent.putExtra(PickActionActivity.EXTRA_TITLE, context.getText(textRes));
		// Unlike the general action parameter, only FLAG_APPLICATIONS is set, so the picker offers
		// just that source.
		intent.putExtra(PickActionActivity.EXTRA_FLAGS, PickActionActivity.FLAG_APPLICATIONS);
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent)
	{
		// A result with no EXTRA_RESULT sets the value to null; the method always returns null.
		setValue(context, intent.getParcelableExtra(PickActionActivity.EXTRA_RESULT));
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeParcelable(value, 0);
	}
}
