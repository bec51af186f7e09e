/*
 * Builds contact intents against the contacts provider, turns a stored contact value into contact
 * data, and opens the quick contact panel. When the value is marked as a lookup key, getContact
 * tries it as a key first. If that finds nothing, or the value is not marked, it tries the same
 * value as a contact id.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.QuickContact;

import com.norbetra.android.elixir.version.api.PersonalApi;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.ElixirUtils.ContactData;
import com.norbetra.android.util.Utils;

/**
 * Features supported since API 7.
 */
public class PersonalApi7 implements PersonalApi
	{
	
	protected Context context;
	
	public PersonalApi7(Context context)
		{
		this.context = context;
		}
	
	@Override
	public Intent getPickContactIntent()
		{
		return new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
		}
	
	@Override
	public Intent getViewContactIntent(String id)
		{
		// The id is appended as a path segment of the contacts URI; getEditContactIntent builds
		// the same URI with the edit action.
		return new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(Contacts.CONTENT_URI, id));
		}
	
	@Override
	public Intent getEditContactIntent(String id)
		{
		return new Intent(Intent.ACTION_EDIT, Uri.withAppendedPath(Contacts.CONTENT_URI, id));
		}
	
	@Override
	public ContactData getContact(ContactValue contactValue)
		{
		ContactData ret = null;
		if (contactValue != null)
			{
			// When the lookup-key search finds nothing, or the value is not a lookup key, the same
			// string is tried as a contact id; a null contactValue gives null.
			if (contactValue.isLookup())
				ret = ElixirUtils.personalGetContactDataByLookup(context, contactValue.getValue());
			if (ret == null)
				ret = ElixirUtils.personalGetContactDataById(context, contactValue.getValue());
			}
		return ret;
		}
	
	@Override
	public void showContactMenu(Rect targetRect, long contactId, String lookUpKey, int mode)
		{
		try
			{
			// Builds the lookup URI from both the id and the key; if no activity can show the
			// panel, the error is logged and a toast is shown instead of throwing.
			Uri uri = Contacts.getLookupUri(contactId, lookUpKey);
			QuickContact.showQuickContact(context, targetRect, uri, mode, null);
			}
		catch (ActivityNotFoundException e)
			{
			Utils.log(e);
			Utils.notifyToast(context, R.string.msg_activity_not_found, true);
			}
		}
	}
