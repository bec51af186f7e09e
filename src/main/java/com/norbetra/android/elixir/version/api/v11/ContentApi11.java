/*
 * Extends ContentApi8 for API 11, where ContentResolver.getCurrentSyncs lists the syncs in
 * progress.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.ContentResolver;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v8.ContentApi8;

/**
 * Implementation of ContentApi version 11
 */
public class ContentApi11 extends ContentApi8 {

    public ContentApi11(Context context) {
        super(context);
    }

    @Override
    public boolean hasActiveSync() {
        // True when at least one sync is running. An empty list gives false.
        return !ContentResolver.getCurrentSyncs().isEmpty();
    }

}
