/*
 * Wraps a SyncAdapterType and exposes its account type and authority. AccountSyncData7 reads the
 * authority from here. Ordering uses the account type alone.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.SyncAdapterType;

import com.norbetra.android.elixir.version.data.SyncAdapterTypeData;

public class SyncAdapterTypeData7 implements SyncAdapterTypeData {

    protected Context context;

    protected SyncAdapterType type;

    public SyncAdapterTypeData7(Context context, SyncAdapterType type) {
        super();
        this.context = context;
        this.type = type;
    }

    @Override
    public String getAccountType() {
        return type.accountType;
    }

    @Override
    public String getAuthority() {
        return type.authority;
    }

    @Override
    public int compareTo(SyncAdapterTypeData another) {
        // Compares account types case-sensitively and ignores the authority. Two adapters for the
        // same account type therefore compare as 0.
        return getAccountType().compareTo(another.getAccountType());
    }

}
