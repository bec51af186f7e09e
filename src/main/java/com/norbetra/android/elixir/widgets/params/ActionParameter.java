/*
 * Widget parameter whose value is any WidgetAction, chosen through PickActionActivity.
 * getActivityIntent builds the picker request with every source flag, and setValueFromIntent
 * stores the action returned in EXTRA_RESULT. The Parcel constructor and writeToParcel carry the
 * value after the base Parameter fields, in matching order.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.WidgetAction;

public class ActionParameter extends Parameter<WidgetAction>
{

	public static final Parcelable.Creator<ActionParameter> CREATOR = new Parcelable.Creator<ActionParameter>()
	{

		@Override
		public ActionParameter createFromParcel(Parcel source)
		{
			return new ActionParameter(source);
		}

		@Override
		public ActionParameter[] newArray(int size)
		{
			return new ActionParameter[size];
		}
	};

	protected ActionParameter(Parcel source)
	{
		super(source);
		// Must come after super(source) so the read order mirrors writeToParcel: base fields
		// first, then the action.
		this.value = source.readParcelable(WidgetAction.class.getClassLoader());
	}

	public ActionParameter(String name, int textRes, int type)
	{
		// Passes no global preference key; the value lives only in the value field.
		super(name, textRes, type, null);
	}

	protected WidgetAction value;

	@Override
	public WidgetAction getValue(Context context)
	{
		return value;
	}

	@Override
	public ActionParameter setValue(Context context, WidgetAction newValue)
	{
		value = newValue;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters)
	{
		Intent intent = new Intent(context, PickActionActivity.class);
		intent.putExtra(PickActionActivity.EXTRA_TITLE, context.getText(textRes));
		// All six sources are OR-ed into one flags int, so the picker offers every kind of
		// action.
		intent.putExtra(PickActionActivity.EXTRA_FLAGS, PickActionActivity.FLAG_WIDGET_ACTIONS
				| PickActionActivity.FLAG_SYSTEM_SETTINGS | PickActionActivity.FLAG_ELIXIR_SCREENS
				| PickActionActivity.FLAG_APPLICATIONS | PickActionActivity.FLAG_OTHER_ACTIONS
				| PickActionActivity.FLAG_TOGGLES);
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent)
	{
		// getParcelableExtra yields null when the extra is missing, so a result without it clears
		// the value. The method always returns null.
		setValue(context, intent.getParcelableExtra(PickActionActivity.EXTRA_RESULT));
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Written after the base fields so the Parcel constructor can read it back in the same
		// position.
		dest.writeParcelable(value, 0);
	}
}
