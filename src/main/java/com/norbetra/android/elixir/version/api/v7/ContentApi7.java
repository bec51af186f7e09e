/*
 * Lists sync adapters and pairs them with device accounts through the platform ContentResolver and
 * AccountManager, delegating the sync toggles to Toggles. getAccountSyncData builds on
 * getSyncAdapterTypes, grouping one AccountSyncData7 per matching adapter under each account name.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;

import com.norbetra.android.elixir.version.api.ContentApi;
import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;
import com.norbetra.android.elixir.version.data.v7.AccountSyncData7;
import com.norbetra.android.elixir.version.data.v7.SyncAdapterTypeData7;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Partial implementation of content API (API 7).
 * 
 */
public class ContentApi7 implements ContentApi {

    protected Context context;

    public ContentApi7(Context context) {
        this.context = context;
    }

    @Override
    public OnOffToggle getSyncAllToggle() {
        return Toggles.getSyncAllToggle(context);
    }

    @Override
    public OnOffToggle getAutoSyncToggle() {
        return Toggles.getAutoSyncToggle(context);
    }

    @Override
    public List<SyncAdapterTypeData> getSyncAdapterTypes() {
        List<SyncAdapterTypeData> sats = new LinkedList<SyncAdapterTypeData>();
        // A null array from the platform leaves the list empty rather than failing.
        SyncAdapterType[] types = ContentResolver.getSyncAdapterTypes();
        if (types != null)
            for (SyncAdapterType type : types) {
                sats.add(createData(type));
            }
        // Sorted by the natural ordering SyncAdapterTypeData defines, so callers receive a
        // consistent order.
        Collections.sort(sats);
        return sats;
    }

    protected SyncAdapterTypeData createData(SyncAdapterType syncAdapterType) {
        return new SyncAdapterTypeData7(context, syncAdapterType);
    }

    @Override
    public Map<String, List<AccountSyncData>> getAccountSyncData() {
        List<SyncAdapterTypeData> adapters = getSyncAdapterTypes();

        Map<String, List<AccountSyncData>> map = new HashMap<String, List<AccountSyncData>>();

        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            // Keyed by account name only, so accounts of different types that share a name end up
            // in one list.
            List<AccountSyncData> accountSyncList = map.get(account.name);
            if (accountSyncList == null) {
                accountSyncList = new LinkedList<AccountSyncData>();
                // Every account gets an entry even if no adapter matches its type, in which case
                // its list stays empty.
                map.put(account.name, accountSyncList);
            }

            for (SyncAdapterTypeData adapter : adapters) {
                String type = adapter.getAccountType();
                // Adapters are matched to accounts by account type; with three adapters of one
                // type and an account of that type, the account gets three entries.
                if (type.equals(account.type)) {
                    accountSyncList.add(createData(adapter, account));
                }
            }
        }

        return map;
    }

    protected AccountSyncData createData(SyncAdapterTypeData syncAdapterType, Account account) {
        return new AccountSyncData7(context, syncAdapterType, account);
    }

    @Override
    public boolean hasActiveSync() {
        return false; // not supported
    }

}
