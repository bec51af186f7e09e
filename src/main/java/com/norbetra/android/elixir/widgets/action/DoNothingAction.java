/*
 * A placeholder action with an empty icon and a fixed label, for widget slots that should react to
 * nothing. It holds no state. Both creators return a fresh instance without reading their input,
 * and both write methods write nothing, which keeps reading and writing in step. Executing it has
 * no effect, and it produces no PendingIntent.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;

public class DoNothingAction extends WidgetAction {

	public static String SERIALIZABLE_TYPE = "doNothingAction";

	public static final Parcelable.Creator<DoNothingAction> CREATOR = new Parcelable.Creator<DoNothingAction>() {

		@Override
		public DoNothingAction createFromParcel(Parcel in) {
			// Nothing is read because writeToParcel writes nothing. Both sides must stay empty
			// together.
			return new DoNothingAction();
		}

		@Override
		public DoNothingAction[] newArray(int size) {
			return new DoNothingAction[size];
		}

	};

	public static final Stringizable.Creator<DoNothingAction> SCREATOR = new Stringizable.Creator<DoNothingAction>() {

		@Override
		public DoNothingAction createFromReader(StringizableReader reader) {
			return new DoNothingAction();
		}

		@Override
		public DoNothingAction[] newArray(int size) {
			return new DoNothingAction[size];
		}

	};

	public DoNothingAction() {

	}

	public DoNothingAction(Parcel in) {
		super(in);
	}

	public DoNothingAction(StringizableReader reader) {
		super(reader);
	}

	@Override
	public TextData getLabel() {
		return new TextData(R.string.action_do_nothing);
	}

	@Override
	public ImageData getImage(Context context) {
		return new ImageData(R.drawable.empty);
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
	public void execute(Context context, WidgetId widgetId) {
	}

	/**
	 * Returns null, so callers get no intent to attach and must handle null.
	 */
	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int index) {
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public void writeToWriter(StringizableWriter writer) {
	}

}
