/*
 * Looks up contacts and builds intents to view, edit or pick them, through ApiHandler.getPersonal.
 * The view and edit intents take a string id, while showContactMenu takes a numeric id plus a
 * lookup key.
 */
package com.norbetra.android.elixir.version.api;

import android.content.Intent;
import android.graphics.Rect;

import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.util.ElixirUtils;

/**
 * The interface to different version of API
 */
public interface PersonalApi {

    public ElixirUtils.ContactData getContact(ContactValue contactValue);

    public Intent getViewContactIntent(String id);

    public Intent getEditContactIntent(String id);

    public Intent getPickContactIntent();

    public void showContactMenu(Rect rect, long contactId, String lookupKey, int mode);

}
