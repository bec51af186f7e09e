/*
 * Stores an image Uri that is chosen in two steps. ImageActivity first asks for the source, and
 * setValueFromIntent then returns a chooser intent for that source; when it is later called with
 * the chosen content's result, it stores that result's data Uri. maxWidth and maxHeight are kept
 * and parcelled along with the value.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.util.IntentUtils;

public class ImageParameter extends Parameter<Uri> {

	protected Uri value;

	/**
	 * Both are zero when the parameter is built with the three-argument constructor.
	 */
	protected int maxWidth;
	protected int maxHeight;

	protected ImageParameter(Parcel parcel) {
		super(parcel);
		maxWidth = parcel.readInt();
		maxHeight = parcel.readInt();
		value = parcel.readParcelable(Uri.class.getClassLoader());
	}

	public ImageParameter(String key, int textRes, int type) {
		super(key, textRes, type, null);
	}

	public ImageParameter(String key, int textRes, int type, int maxWidth, int maxHeight) {
		this(key, textRes, type);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	@Override
	public Uri getValue(Context context) {
		return value;
	}

	@Override
	public ImageParameter setValue(Context context, Uri value) {
		this.value = value;
		return this;
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		Intent intent = new Intent(context, ImageActivity.class);
		intent.putExtra(ListActivity.EXTRA_TITLE, context.getText(textRes));
		return intent;
	}

	@Override
	public Intent setValueFromIntent(Context context, Intent intent) {
		ListItem listItem = intent.getParcelableExtra(ListActivity.EXTRA_RESULT);
		// No ListItem means this result comes from the content chooser rather than the source
		// menu, so the intent's data Uri becomes the value.
		if (listItem == null) {
			Uri uri = intent.getData();
			setValue(context, uri);
		}
		else if (listItem.getValue().equals("image")) {
			// Asks for any openable image content. A chooser intent is returned, and no value is
			// set yet.
			Intent action = new Intent(Intent.ACTION_GET_CONTENT);
			action.setType("image/*");
			action.addCategory(Intent.CATEGORY_OPENABLE);
			return Intent.createChooser(action, context.getText(textRes));
		}
		else {
			Intent action = new Intent("net.dinglisch.android.ipack.actions.ICON_SELECT");
			// The icon action is only offered when an installed activity resolves it. Otherwise a
			// store search is opened, null is returned and the value stays unchanged.
			if (context.getPackageManager().resolveActivity(action, 0) != null) {
				return Intent.createChooser(action, context.getText(textRes));
			}
			else
				IntentUtils.openMarketSearch(context, "ipack");
		}
		return null;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeInt(maxWidth);
		parcel.writeInt(maxHeight);
		parcel.writeParcelable(value, 0);
	}

	public static final Parcelable.Creator<ImageParameter> CREATOR = new Parcelable.Creator<ImageParameter>() {

		@Override
		public ImageParameter createFromParcel(Parcel parcel) {
			return new ImageParameter(parcel);
		}

		@Override
		public ImageParameter[] newArray(int size) {
			return new ImageParameter[size];
		}
	};
}
