/*
 * Defines a contact shortcut slot that requires the personal add-on and a pick-contact activity.
 * The contact parameter holds a ContactValue, and three methods read it: getKey, which turns it
 * into the slot key; the first getValue, which looks up ContactData through the add-on; and
 * getContact, which pre-fills the parameter editor. The rendering getValue chooses an icon and
 * label through fallback chains. Tapping the slot opens ContactMenuActivity.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.BitmapUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.ContactMenuActivity;
import com.norbetra.android.elixir.widgets.params.ContactActionParameter;
import com.norbetra.android.elixir.widgets.params.ContactParameter;
import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class ContactType extends SlotType<ElixirUtils.ContactData> {

	public static String ID = "CONTACT";

	public static ContactType INSTANCE = new ContactType();

	private ContactType() {
		super(ID, R.string.slottype_contact, new IconData("contact", R.drawable.contact));
	}
	
	@Override
	public boolean isAvailable(Context context) {
		// Both conditions are needed. The add-on must be installed, and some activity must answer
		// its pick-contact intent.
		return PackageUtil.isPersonalExists(context) && IntentUtils.hasActivity(context, ApiHandler.getPersonal(context).getPickContactIntent());
	}
	
	public void displayAvailabilityInfo(Context context) {
		// The install prompt is shown only when the add-on is missing. Otherwise the generic
		// availability message from SlotType is used.
		if (!PackageUtil.isPersonalExists(context))
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_personal_addon_needed, PackageUtil.PACKAGE_PERSONAL);
		else
			super.displayAvailabilityInfo(context);
	}

	
	@Override
	protected void addParameters(Context context, Parameters parameterList, SlotData slotData) {
		// Pre-filled from any existing slot data through getContact. The parameter is mandatory
		// and cannot be changed.
		parameterList.addParameter(new ContactParameter("contact", R.string.param_contact, Parameter.TYPE_MANDATORY_NOT_CHANGEABLE).setValue(context, getContact(slotData)));
		parameterList.addParameter(new ContactActionParameter("onclick", R.string.param_onclick, Parameter.TYPE_MANDATORY));
		addImageParameter(parameterList);
		addLabelParameter(parameterList, slotData);
	}

	@Override
	public int getLabelType(WidgetSettings widgetSettings) {
		// Contact labels are hidden when the widget setting says so and are required otherwise.
		return widgetSettings.hideContactLabels ? LABEL_HIDDEN : LABEL_NEEDED;
	}
	
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData();
	}
	
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slotNumber) {
		ParameterValues parameterValues = slotData.getParameterValues();
		ContactValue contactValue = (ContactValue) parameterValues.getParameter("contact");
		// Slots without a contact share the empty key. The cast throws if the stored value is of
		// another type.
		return contactValue != null ? contactValue.toString() : "";
	}

	public ElixirUtils.ContactData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		ParameterValues parameterValues = slotData.getParameterValues();
		ContactValue contactValue = (ContactValue) parameterValues.getParameter("contact");
		// Returns null when no contact is stored or the add-on has since been removed. The
		// rendering getValue handles that null.
		if (contactValue != null && PackageUtil.isPersonalExists(context)) {
			return ApiHandler.getPersonal(context).getContact(contactValue);
		} else
			return null;		
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object rawValue, WidgetId widgetId, int slotNumber) {

		ElixirUtils.ContactData contactData = (ElixirUtils.ContactData)rawValue;
		
		ParameterValues parameterValues = slotData.getParameterValues();
		
		String label = parameterValues.getStringParameter("label", "");
		
		IconData icon = CommonUIUtils.createIconData(context, (Uri)parameterValues.getParameter("image"), widgetId.getType().getLoadExternalImages());
		
		PendingIntent pendingIntent = MyWidgetActions.getWidgetMenu(context, ContactMenuActivity.class, slotData)
			.generatePendingIntent(context, widgetId, slotNumber);
		
		// Icon precedence is the image parameter first, then the contact's image URL, then its raw
		// image data, then the default drawable.
		if (contactData != null) {
			if (icon == null) {
				if (contactData.imageUrl != null) 
					icon = new IconData(Uri.parse(contactData.imageUrl));
				else if (contactData.imageData != null) {
					try {
						icon = new IconData(BitmapUtil.createIconBitmap(context, contactData.getBitmap()));
					} catch (OutOfMemoryError e) {
						Utils.log(e);
					}
				}
			}
			// A label typed by the user wins over the contact's own label.
			if (Utils.isEmpty(label))
				label = contactData.getLabel();
		}
		
		if (icon == null)
			icon = new IconData("contact", R.drawable.contact);
		
		// With no stored label and no contact data, for example a deleted contact, the slot shows
		// the unknown string with the default icon.
		if (Utils.isEmpty(label))
			label = context.getString(R.string.unknown);
		
		// The label also serves as the accessibility description.
		return new SlotValue(label, icon, pendingIntent, label, getLabelColorParameter(parameterValues));
	}

	protected ContactValue getContact(SlotData slotData) {
		// slotData may be null when no slot exists yet, and then no contact is pre-filled.
		if (slotData != null) { 
			ParameterValues parameterValues = slotData.getParameterValues();
			return (ContactValue) parameterValues.getParameter("contact");
		} else
			return null;
	}

}
