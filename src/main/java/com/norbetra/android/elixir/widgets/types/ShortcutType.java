/*
 * Widget slot type that launches a shortcut chosen by the user. The first getValue resolves the
 * label and icon from the "onclick" shortcut value, preferring an icon resource from the
 * shortcut's package, then its stored image, then the type's own icon. The second getValue applies
 * the user's label, image and label color parameters and builds the click PendingIntent.
 * modifyIntent rewrites call intents: when PackageUtil.isPersonalExists is true, tel: and contact
 * data URIs become a broadcast with a call-number intent, and other calls fall back to DIAL.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.ShortcutParameter;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.Utils;

public class ShortcutType extends SlotType<ShortcutType.ShortcutSlotValue> {

	public static String ID = "SHORTCUT";
	public static ShortcutType INSTANCE = new ShortcutType();

	private ShortcutType() {
		super(ID, R.string.slottype_shortcut, new IconData("shortcut", R.drawable.shortcut));
	}

	@Override
	public int getLabelType(WidgetSettings settings) {
		// Labels are hidden for shortcut slots when the widget settings ask for it; otherwise a
		// label is required.
		return settings.hideShortcutLabels ? LABEL_HIDDEN : LABEL_NEEDED;
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		parameters.addParameter(new ShortcutParameter("onclick", R.string.param_onclick, Parameter.TYPE_MANDATORY));

		addImageParameter(parameters);
		addLabelParameter(parameters, slotData);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		return new RefreshData();
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slotId) {
		ShortcutValue shortcut = (ShortcutValue) slotData.getParameterValues().getParameter("onclick");

		// The key combines the shortcut's hash with the widget and slot ids, so the same shortcut
		// in two slots gets two keys; a missing shortcut contributes "null".
		return (shortcut != null ? shortcut.hashCode() : "null") + ":" + widgetId + ":" + slotId;
	}

	@Override
	public ShortcutSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		ShortcutValue shortcut = (ShortcutValue) slotData.getParameterValues().getParameter("onclick");
		// The error text is only the default and survives only when no shortcut is configured.
		CharSequence label = StringUtil.getText(context, R.string.error, "error");
		IconData icon = this.icon;
		if (shortcut != null) {
			label = shortcut.getName();
			boolean imageAdded = false;
			if (shortcut.getImageResource() != null) {
				try {
					// Looks up the resources of the package that owns the icon. If that package is
					// not installed, the exception is logged and the stored image or the default
					// icon is used instead.
					Resources res = context.getPackageManager().getResourcesForApplication(shortcut.getImageResource().packageName);
					// Passing null type and package means resourceName must be a fully qualified
					// name; a result of 0 means it was not found.
					int resourceId = res.getIdentifier(shortcut.getImageResource().resourceName, null, null);
					if (resourceId != 0) {
						// Builds an android.resource URI from the package, type and entry names,
						// so the icon is referenced by URI rather than by a numeric id.
						icon = new IconData(Uri.parse("android.resource://" + res.getResourcePackageName(resourceId) + '/'
								+ res.getResourceTypeName(resourceId) + '/' + res.getResourceEntryName(resourceId)));
						imageAdded = true;
					}
				} catch (PackageManager.NameNotFoundException e) {
					Utils.log(e);
				}
			}
			// The stored image is used only when no resource icon could be resolved.
			if (!imageAdded && shortcut.getImage() != null)
				icon = new IconData(shortcut.getImage());
		}

		return new ShortcutSlotValue(label, icon);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int slotId) {
		ShortcutSlotValue slotValue = (ShortcutSlotValue) value;

		ParameterValues parameterValues = slotData.getParameterValues();
		ShortcutValue shortcutValue = (ShortcutValue) parameterValues.getParameter("onclick");

		Intent intent;
		// Without a shortcut the slot still gets a click action, built by
		// CommonUIUtils.getMessageIntent from the information title and the shortcut error text.
		if (shortcutValue != null) {
			intent = shortcutValue.getIntent();
		} else
			intent = CommonUIUtils.getMessageIntent(context, R.string.information, R.string.slottype_shortcut_error);

		String intentString = "";
		PendingIntent shortcutPendingIntent = null;
		if (intent != null) {
			// The flag is added before modifyIntent, so both the activity and the rewritten paths
			// carry it. intentString is taken afterwards, so it reflects any action change
			// modifyIntent made.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutPendingIntent = modifyIntent(context, intent);
			intentString = intent.toString();
		}

		// A user-set image overrides the resolved shortcut icon, and getLabelParameter is given
		// the resolved shortcut name.
		return new SlotValue(getLabelParameter(parameterValues, slotValue.label), Utils.coalesce(getImageParameter(context, widgetId, parameterValues),
				slotValue.image), shortcutPendingIntent, intentString, getLabelColorParameter(parameterValues));
	}

	/**
	 * Returns the PendingIntent fired on click, and mutates the given intent along the way.
	 */
	protected PendingIntent modifyIntent(Context context, Intent intent) {
		String action = intent.getAction();
		ComponentName cn = intent.getComponent();
		if (cn != null) {
			// One hard-coded package gets its action forced to VIEW before the call handling
			// below.
			if (Utils.equals(cn.getPackageName(), "vStudio.Android.GPhotoPaid")) {
				intent.setAction("android.intent.action.VIEW");
			}
		}
		// Only ACTION_CALL intents are rewritten; every other action goes straight to the activity
		// PendingIntent at the end.
		if (action != null && action.equals(Intent.ACTION_CALL)) {
			if (intent.getData() != null) {
				String data = intent.getData().toString();
				if (PackageUtil.isPersonalExists(context)) {
					// Example: data "tel:%2B123" gives the substring "%2B123", which Uri.decode
					// turns into "+123" before it is passed to getCallNumberIntent.
					if (data.startsWith("tel:")) {
						ElixirUtils.loadPersonal(context);
						Intent newIntent = ElixirUtils.getCallNumberIntent(Uri.decode(data.substring(4)));
						Utils.logI("Intent modified to: " + newIntent);
						// The rewritten intent is sent as a broadcast, not an activity. Its own
						// hash is used as the request code, so different numbers get separate
						// PendingIntents.
						return PendingIntent.getBroadcast(context, newIntent.hashCode(), newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					} else if (data.startsWith(ContactsContract.Data.CONTENT_URI.toString())) {
						// For contact data URIs, the last path segment selects the contact, and
						// only its first phone is used.
						ElixirUtils.ContactData contactData = ElixirUtils.personalGetContactData(context, intent.getData().getLastPathSegment());
						if (contactData != null) {
							ElixirUtils.PhoneData phoneData = contactData.getFirstPhone();
							if (phoneData != null) {
								ElixirUtils.loadPersonal(context);
								Intent newIntent = ElixirUtils.getCallNumberIntent(Uri.decode(phoneData.number));
								Utils.logI("Intent modified to: " + newIntent);
								return PendingIntent.getBroadcast(context, newIntent.hashCode(), newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							} else
								Utils.logW("No phone for contact: " + data);
						} else
							Utils.logW("Contact not found: " + data);
					}
				}
			}
			// Reached when the data is missing or unrecognized, the contact or phone is not found,
			// or isPersonalExists is false. The call then becomes a DIAL, which shows the number
			// in the dialer instead of calling it.
			intent.setAction("android.intent.action.DIAL");
		}

		try {
			// The intent's hash as the request code, together with FLAG_UPDATE_CURRENT, keeps one
			// PendingIntent per distinct intent and refreshes its extras. An IllegalStateException
			// is rethrown with the intent text added.
			return PendingIntent.getActivity(context, intent.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (IllegalStateException e) {
			throw new IllegalStateException("Intent: " + intent, e);
		}
	}

	/**
	 * Label and icon resolved by the first getValue and consumed by the second.
	 */
	protected static class ShortcutSlotValue {
		protected CharSequence label;
		protected IconData image;

		public ShortcutSlotValue(CharSequence label, IconData image) {
			this.label = label;
			this.image = image;
		}
	}

}
