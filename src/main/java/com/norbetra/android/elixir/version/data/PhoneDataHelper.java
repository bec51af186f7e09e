/*
 * Turns a contact phone type, stored as a numeric string, into a localized label from the widget's
 * string resources. The string is parsed and matched against the platform's Phone type constants,
 * and each listed constant maps to its own resource. Text that does not parse is returned as it
 * was given. A number that matches no listed constant yields an empty string.
 */
package com.norbetra.android.elixir.version.data;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.norbetra.android.elixir.widget.R;

public class PhoneDataHelper {

	/**
	 * Needs a non-null context, because each matched case reads a resource through it.
	 */
	public static String getTypeText(Context context, String type) {
		// The try covers both the parse and the resource lookups, so a failure in either reaches
		// the same catch.
		try {
			// Integer.parseInt throws NumberFormatException for null or non-numeric text such as
			// "abc", and that skips the switch entirely.
			switch (Integer.parseInt(type)) {
			case Phone.TYPE_HOME: //Home
				return context.getString(R.string.slottype_contact_phone_type_home); //$NON-NLS-1$
			case Phone.TYPE_MOBILE: //Mobile
				return context.getString(R.string.slottype_contact_phone_type_mobile); //$NON-NLS-1$
			case Phone.TYPE_WORK: //Work
				return context.getString(R.string.slottype_contact_phone_type_work); //$NON-NLS-1$
			case Phone.TYPE_FAX_WORK: //Fax work
				return context.getString(R.string.slottype_contact_phone_type_fax_work); //$NON-NLS-1$
			case Phone.TYPE_FAX_HOME: //Fax home
				return context.getString(R.string.slottype_contact_phone_type_fax_home); //$NON-NLS-1$
			case Phone.TYPE_PAGER: //Pager
				return context.getString(R.string.slottype_contact_phone_type_pager); //$NON-NLS-1$
			case Phone.TYPE_OTHER: //Other
				return context.getString(R.string.slottype_contact_phone_type_other); //$NON-NLS-1$
			case Phone.TYPE_CALLBACK: //Callback
				return context.getString(R.string.slottype_contact_phone_type_callback); //$NON-NLS-1$
			case Phone.TYPE_CAR: //Car
				return context.getString(R.string.slottype_contact_phone_type_car); //$NON-NLS-1$
			case Phone.TYPE_COMPANY_MAIN: //Company main
				return context.getString(R.string.slottype_contact_phone_type_company_main); //$NON-NLS-1$
			case Phone.TYPE_ISDN: //ISDN
				return context.getString(R.string.slottype_contact_phone_type_isdn); //$NON-NLS-1$
			case Phone.TYPE_MAIN: //Main
				return context.getString(R.string.slottype_contact_phone_type_main); //$NON-NLS-1$
			case Phone.TYPE_OTHER_FAX: //Other Fax
				return context.getString(R.string.slottype_contact_phone_type_other_fax); //$NON-NLS-1$
			case Phone.TYPE_RADIO: //Radio
				return context.getString(R.string.slottype_contact_phone_type_radio); //$NON-NLS-1$
			case Phone.TYPE_TELEX: //Telex
				return context.getString(R.string.slottype_contact_phone_type_telex); //$NON-NLS-1$
			case Phone.TYPE_TTY_TDD: //TTY TDD
				return context.getString(R.string.slottype_contact_phone_type_tty_tdd); //$NON-NLS-1$
			case Phone.TYPE_WORK_MOBILE: //Work Mobile
				return context.getString(R.string.slottype_contact_phone_type_work_mobile); //$NON-NLS-1$
			case Phone.TYPE_WORK_PAGER: //Work Pager
				return context.getString(R.string.slottype_contact_phone_type_work_pager); //$NON-NLS-1$
			case Phone.TYPE_ASSISTANT: //Assistant
				return context.getString(R.string.slottype_contact_phone_type_assistant); //$NON-NLS-1$
			case Phone.TYPE_MMS: //MMS
				return context.getString(R.string.slottype_contact_phone_type_mms); //$NON-NLS-1$
			}
		} catch (Exception e) {
			// Any exception returns the input unchanged, so "abc" comes back as "abc" and not as
			// an empty string.
			return type;
		}
		// Reached when a number parses but matches no case, such as the Phone custom type; the
		// caller then gets an empty string and not the number.
		return ""; //$NON-NLS-1$
	}

}
