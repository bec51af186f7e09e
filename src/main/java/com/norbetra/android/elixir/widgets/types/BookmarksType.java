/*
 * Defines a bookmarks launcher slot: it shows a label and the type's icon and opens
 * BookmarksMenuActivity as a widget menu when tapped. It has no live data. The first getValue
 * returns an empty string, and the rendering getValue builds everything from the slot parameters
 * instead. Availability depends on the API level and on an add-on package, and
 * displayAvailabilityInfo explains the same two cases to the user.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.BookmarksMenuActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class BookmarksType extends SlotType<String> {

	public static String ID = "BOOKMARKS";

	public static BookmarksType INSTANCE = new BookmarksType();

	private BookmarksType() {
		super(ID, R.string.slottype_bookmarks, new IconData("bookmarks", R.drawable.bookmarks));
	}

	public boolean isAvailable(Context context) {
		// From API 23 onward the type is always unavailable, whatever add-on is installed.
		if (Utils.getApi() >= 23)
			return false;

		// Below API 23 it needs the personal add-on package at version 4 with the EXIST.ALL check.
		return PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 4, PackageUtil.PACKAGE_PERSONAL);
	}

	public void displayAvailabilityInfo(Context context) {
		// The message order follows isAvailable: the API 23 error comes first, and the install
		// prompt is shown only on older systems.
		if (Utils.hasApi(23)) {
			CommonUIUtils.notifyDialog(context, R.string.error, R.string.msg_android_6_0_problem, null, null);
			return;
		}

		CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_personal_addon_needed,
				PackageUtil.PACKAGE_PERSONAL);
	}

	protected void addParameters(Context context, Parameters parameterList, SlotData slotData) {
		addLabelParameter(parameterList, slotData);
	}

	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData();
	}

	@Override
	public int getLabelType(WidgetSettings settings) {
		return LABEL_OPTIONAL;
	}

	public String getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// The raw value carries nothing; the rendering overload below never reads it.
		return "";
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object rawValue, WidgetId widgetId, int slotNumber) {
		ParameterValues parameterValues = slotData.getParameterValues();

		// When the user set no label, the fixed bookmarks label string is used.
		CharSequence label = getLabelParameter(parameterValues, context.getString(R.string.slottype_bookmarks_label));

		// The pending intent is tied to this widget id and slot number so that each slot opens its
		// own menu.
		PendingIntent pendingIntent = MyWidgetActions.getWidgetMenu(context, BookmarksMenuActivity.class, slotData)
				.generatePendingIntent(context, widgetId, slotNumber);
		
		// The accessibility description is simply the label text.
		String accessibleDescription = label.toString();		
		return new SlotValue(label, icon, pendingIntent, accessibleDescription, getLabelColorParameter(parameterValues));
	}


}
