/*
 * A list parameter whose options are built each time its screen is opened: four fixed menu
 * choices, then a dial and a message choice for each phone and an e-mail choice for each address
 * of the contact stored in the sibling "contact" parameter. The personal API turns that stored
 * contact into its phones and e-mails. The chosen value is a plain string, either a menu key or a
 * prefix followed by a number or address.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.ElixirUtils.ContactData;
import com.norbetra.android.util.ElixirUtils.PhoneData;

/**
 * What a tap on a contact slot does: a contact menu, or a direct call, message or e-mail to one of
 * the numbers and addresses of the contact in the sibling "contact" parameter, offered as a list
 * built when the list screen opens. The values are saved in widget files.
 */
public class ContactActionParameter extends ListParameter {

	/**
	 * These strings are the stored option values, so changing one makes values already saved in
	 * widget files stop matching.
	 */
	public static String ONCLICK_SYSTEM_MENU_LARGE = "system_menu_large";
	public static String ONCLICK_SYSTEM_MENU_MEDIUM = "system_menu_medium";
	public static String ONCLICK_SYSTEM_MENU_SMALL = "system_menu_small";
	public static String ONCLICK_ELIXIR_MENU = "elixir_menu";
	/**
	 * A direct option value is a prefix followed by the data, e.g. "email:" followed by the
	 * address.
	 */
	public static String ONCLICK_DIRECT_DIAL_PREFIX = "dial:";
	public static String ONCLICK_DIRECT_MESSAGE_PREFIX = "message:";
	public static String ONCLICK_DIRECT_EMAIL_PREFIX = "email:";

	protected ContactActionParameter(Parcel parcel) {
		super(parcel);
	}

	public ContactActionParameter(String key, int textRes, int type) {
		// No values are passed in; options stay empty until getActivityIntent fills them.
		super(key, textRes, type, (ParameterValues) null);
	}

	@Override
	public Intent getActivityIntent(Context context, Parameters parameters) {
		// Clearing first drops options from an earlier call, for example the numbers of a contact
		// that has since been replaced.
		options.clear();
		options.add(new ListItem(ONCLICK_SYSTEM_MENU_LARGE, context.getString(R.string.param_contact_onclick_system_large)));
		options.add(new ListItem(ONCLICK_SYSTEM_MENU_MEDIUM, context.getString(R.string.param_contact_onclick_system_medium)));
		options.add(new ListItem(ONCLICK_SYSTEM_MENU_SMALL, context.getString(R.string.param_contact_onclick_system_small)));
		options.add(new ListItem(ONCLICK_ELIXIR_MENU, context.getString(R.string.param_contact_onclick_elixir_menu)));

		// With no contact parameter, no picked contact, or a contact the personal API cannot
		// resolve, only the four menu options remain.
		Parameter<?> contactParameter = parameters.getParameter("contact");
		ContactValue contact = contactParameter != null ? (ContactValue) contactParameter.getValue(context) : null;
		ContactData contactData = contact != null ? ApiHandler.getPersonal(context).getContact(contact) : null;
		if (contactData != null) {
			// Each phone adds a dial option and then a message option; a contact with two numbers
			// and one address gives 4 + 4 + 1 = 9 options.
			for (PhoneData phone : contactData.phones) {
				String phoneText = phone.toString(context, " - ");
				options.add(new ListItem(ONCLICK_DIRECT_DIAL_PREFIX + phone.number, context.getString(R.string.param_contact_onclick_dial, phoneText)));
				options.add(new ListItem(ONCLICK_DIRECT_MESSAGE_PREFIX + phone.number, context.getString(R.string.param_contact_onclick_message, phoneText)));
			}
			for (String email : contactData.emails)
				options.add(new ListItem(ONCLICK_DIRECT_EMAIL_PREFIX + email, context.getString(R.string.param_contact_onclick_email, email)));
		}
		// Called only after options is complete, so the intent built by ListParameter sees the
		// fresh list.
		return super.getActivityIntent(context, parameters);
	}

	/**
	 * Parcel restoring goes through the protected constructor, which reads only what ListParameter
	 * wrote; the options are rebuilt on the next open.
	 */
	public static final Parcelable.Creator<ContactActionParameter> CREATOR = new Parcelable.Creator<ContactActionParameter>() {

		@Override
		public ContactActionParameter createFromParcel(Parcel parcel) {
			return new ContactActionParameter(parcel);
		}

		@Override
		public ContactActionParameter[] newArray(int size) {
			return new ContactActionParameter[size];
		}
	};
}
