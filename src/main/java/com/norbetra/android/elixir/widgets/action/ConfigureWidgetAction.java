/*
 * Opens the configuration screen of the widget it is attached to. The widget's type supplies the
 * configure intent for the widget's id. The action has no state of its own. Both creators ignore
 * their input and build a fresh instance, and both write methods write nothing, so reading and
 * writing stay symmetric. A click is handled through an activity PendingIntent instead of a
 * broadcast, so the screen opens directly.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;

public class ConfigureWidgetAction extends WidgetAction {

	public static String SERIALIZABLE_TYPE = "configureWidgetAction";

	public static final Parcelable.Creator<ConfigureWidgetAction> CREATOR = new Parcelable.Creator<ConfigureWidgetAction>() {

		@Override
		public ConfigureWidgetAction createFromParcel(Parcel in) {
			// Nothing is read from the parcel because writeToParcel writes nothing. Reading here
			// would take bytes from whatever follows in the parcel.
			return new ConfigureWidgetAction();
		}

		@Override
		public ConfigureWidgetAction[] newArray(int size) {
			return new ConfigureWidgetAction[size];
		}
	};

	public static final Stringizable.Creator<ConfigureWidgetAction> SCREATOR = new Stringizable.Creator<ConfigureWidgetAction>() {

		@Override
		public ConfigureWidgetAction createFromReader(StringizableReader reader) {
			return new ConfigureWidgetAction();
		}

		@Override
		public ConfigureWidgetAction[] newArray(int size) {
			return new ConfigureWidgetAction[size];
		}
	};

	public ConfigureWidgetAction() {

	}

	public ConfigureWidgetAction(Parcel in) {
		super(in);
	}

	public ConfigureWidgetAction(StringizableReader reader) {
		super(reader);
	}

	@Override
	public TextData getLabel() {
		return new TextData(R.string.action_configure_widget);
	}

	@Override
	public ImageData getImage(Context context) {
		return new ImageData(R.drawable.empty);
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		// When the widget id is null, the action is skipped silently.
		if (widgetId != null)
			context.startActivity(widgetId.getType().getConfigureIntent(context, widgetId.getId()));
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int index) {
		// Unlike execute, this has no null check, so widgetId must be non-null here. The request
		// code comes from the widget id and index, and no flags are passed to getActivity.
		Intent intent = widgetId.getType().getConfigureIntent(context, widgetId.getId());
		return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, index), intent, 0);
	}

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Empty because the action carries no parameters. SCREATOR does not consume anything from the
	 * reader either.
	 */
	@Override
	public void writeToWriter(StringizableWriter writer) {
	}
}
