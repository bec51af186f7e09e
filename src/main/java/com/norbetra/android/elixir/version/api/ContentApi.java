/*
 * Contract for sync controls: sync-all and auto-sync toggles, the sync adapter types, account sync
 * data grouped by string key, and whether a sync is running.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;

import java.util.List;
import java.util.Map;

public interface ContentApi {

    OnOffToggle getSyncAllToggle();

    OnOffToggle getAutoSyncToggle();

    List<SyncAdapterTypeData> getSyncAdapterTypes();

    Map<String, List<AccountSyncData>> getAccountSyncData();

    boolean hasActiveSync();
}
