/*
 * Pairs one account with one sync adapter type. The authority comes from the type data. Syncable
 * state and the automatic-sync flag are queried from ContentResolver on every call rather than
 * cached, so they follow changes made elsewhere.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;

import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;

public class AccountSyncData7 implements AccountSyncData {

    protected Context context;

    protected SyncAdapterTypeData typeData;

    protected Account account;

    public AccountSyncData7(Context context, SyncAdapterTypeData typeData, Account account) {
        this.context = context;
        this.typeData = typeData;
        this.account = account;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public String getAuthority() {
        return typeData.getAuthority();
    }

    @Override
    public int isSyncable() {
        // The ContentResolver result is an int rather than a boolean, and it is passed through
        // unchanged.
        return ContentResolver.getIsSyncable(account, typeData.getAuthority());
    }

    @Override
    public boolean getSyncAutomatically() {
        return ContentResolver.getSyncAutomatically(account, typeData.getAuthority());
    }

}
