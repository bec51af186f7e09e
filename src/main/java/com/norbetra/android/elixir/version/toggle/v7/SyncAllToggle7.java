/*
 * Starts or cancels sync for every account and authority that is syncable and set to sync
 * automatically, and shows the toggle as on while any sync is active. setState walks all lists in
 * the account sync map and, for each entry, requests a forced sync or cancels it. It then sleeps
 * two seconds before asking WidgetBroadcastReceiver to refresh widgets of the SyncAllToggleType,
 * so the calling thread is blocked for that time.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.AccountSyncData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.types.SyncAllToggleType;

import java.util.Iterator;
import java.util.List;

public class SyncAllToggle7 extends OnOffToggle {

	public static String ID = "SYNC-ALL";

	public SyncAllToggle7() {
		super(ID, R.drawable.sync_all, R.string.toggle_sync_all);
	}

	@Override
	public int getState(ParameterValues parameters) {
		return generateStateFromBoolean(ApiHandler.getContent(context).hasActiveSync());
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameters) {
		return generateStateData(state, new IconData("sync_all_on", R.drawable.sync_all_on), new IconData("sync_all",
				R.drawable.sync_all));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean state) {
		List<AccountSyncData> syncAccounts;
		Account account;
		Bundle arguments;
		for (Iterator<List<AccountSyncData>> it = ApiHandler.getContent(context).getAccountSyncData().values().iterator(); it.hasNext();) {
			syncAccounts = it.next();
			for (AccountSyncData data : syncAccounts) {
				// Only entries with isSyncable above zero and automatic sync enabled are touched,
				// whether turning on or off; all others are left alone.
				if (data.isSyncable() > 0) {
					if (data.getSyncAutomatically()) {
						account = data.getAccount();
						if (state) {
							arguments = new Bundle();
							// The force extra is set on a fresh Bundle for each request.
							arguments.putBoolean("force", true);
							ContentResolver.requestSync(account, data.getAuthority(), arguments);
						} else {
							ContentResolver.cancelSync(account, data.getAuthority());
						}
					}
				}
			}
		}

		// Wait before refreshing the widgets
		try {
			// An interruption ends the wait early and is ignored; the widget refresh still
			// happens.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}

		WidgetBroadcastReceiver.refreshWidgetsForTypes(SyncAllToggleType.INSTANCE);
		return null;
	}

}
