package com.norbetra.android.elixir.version.data;

import android.content.Context;

import com.norbetra.android.elixir.widget.R;

public class PhoneDataHelper {

	/**
	 * Turns a numeric phone type code, given as a string, into localized text.
	 */
	public static String getTypeText(Context context, String type) {
		// For example "2" gives the mobile text, "21" gives "" and "abc" gives "abc" back.
		try {
			switch (Integer.parseInt(type)) {
			case 1: //Home
				return context.getString(R.string.slottype_contact_phone_type_home); //$NON-NLS-1$
			case 2: //Mobile
				return context.getString(R.string.slottype_contact_phone_type_mobile); //$NON-NLS-1$
			case 3: //Work
				return context.getString(R.string.slottype_contact_phone_type_work); //$NON-NLS-1$
			case 4: //Fax work
				return context.getString(R.string.slottype_contact_phone_type_fax_work); //$NON-NLS-1$
			case 5: //Fax home
				return context.getString(R.string.slottype_contact_phone_type_fax_home); //$NON-NLS-1$
			case 6: //Pager
				return context.getString(R.string.slottype_contact_phone_type_pager); //$NON-NLS-1$
			case 7: //Other
				return context.getString(R.string.slottype_contact_phone_type_other); //$NON-NLS-1$
			case 8: //Callback
				return context.getString(R.string.slottype_contact_phone_type_callback); //$NON-NLS-1$
			case 9: //Car
				return context.getString(R.string.slottype_contact_phone_type_car); //$NON-NLS-1$
			case 10: //Company main
				return context.getString(R.string.slottype_contact_phone_type_company_main); //$NON-NLS-1$
			case 11: //ISDN
				return context.getString(R.string.slottype_contact_phone_type_isdn); //$NON-NLS-1$
			case 12: //Main
				return context.getString(R.string.slottype_contact_phone_type_main); //$NON-NLS-1$
			case 13: //Other Fax
				return context.getString(R.string.slottype_contact_phone_type_other_fax); //$NON-NLS-1$
			case 14: //Radio
				return context.getString(R.string.slottype_contact_phone_type_radio); //$NON-NLS-1$
			case 15: //Telex
				return context.getString(R.string.slottype_contact_phone_type_telex); //$NON-NLS-1$
			case 16: //TTY TDD
				return context.getString(R.string.slottype_contact_phone_type_tty_tdd); //$NON-NLS-1$
			case 17: //Work Mobile
				return context.getString(R.string.slottype_contact_phone_type_work_mobile); //$NON-NLS-1$
			case 18: //Work Pager
				return context.getString(R.string.slottype_contact_phone_type_work_pager); //$NON-NLS-1$
			case 19: //Assistant
				return context.getString(R.string.slottype_contact_phone_type_assistant); //$NON-NLS-1$
			case 20: //MMS
				return context.getString(R.string.slottype_contact_phone_type_mms); //$NON-NLS-1$
			}
		} catch (Exception e) {
			// Reached when parsing or resource lookup fails; the input is returned unchanged, null
			// included.
			return type;
		}
		// The code parsed but is outside 1 to 20.
		return ""; //$NON-NLS-1$
	}

}
