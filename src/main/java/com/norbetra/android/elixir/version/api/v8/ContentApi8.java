/*
 * Reports whether any sync is running by checking that the content resolver's current sync is
 * non-null.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.ContentResolver;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.ContentApi7;

public class ContentApi8 extends ContentApi7 {

    public ContentApi8(Context context) {
        super(context);
    }

    @Override
    public boolean hasActiveSync() {
        return ContentResolver.getCurrentSync() != null;
    }

}
