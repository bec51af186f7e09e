/*
 * Declares read access to an account's sync settings for one authority, including its syncable
 * value.
 */
package com.norbetra.android.elixir.version.data;

import android.accounts.Account;

public interface AccountSyncData {

	public abstract Account getAccount();

	public abstract String getAuthority();

	public abstract boolean getSyncAutomatically();

	public abstract int isSyncable();

}
