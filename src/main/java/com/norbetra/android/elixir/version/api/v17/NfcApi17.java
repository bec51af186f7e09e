/*
 * Switches NFC on or off by calling the adapter's enable or disable method through reflection,
 * after first obtaining the secure-settings write permission through PackageUtils.
 */
package com.norbetra.android.elixir.version.api.v17;

import android.Manifest;
import android.content.Context;
import android.nfc.NfcAdapter;

import com.norbetra.android.elixir.version.api.v10.NfcApi10;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

public class NfcApi17 extends NfcApi10 {

	public NfcApi17(Context context) {
		super(context);
	}

	@Override
	public boolean setEnabled(boolean enabled) {
		// Returns false when there is no adapter, when the permission is not obtained, or when the
		// reflective call throws. A true result only means the call returned without an exception.
		NfcAdapter adapter = getAdapter();
		if (adapter != null) {
			if (PackageUtils.grantPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS)) {
				try {
					if (enabled)
						adapter.getClass().getMethod("enable").invoke(adapter);
					else
						adapter.getClass().getMethod("disable").invoke(adapter);
					return true;
				} catch (Throwable e) {
					Utils.log(e);
				}
			} else
				Utils.logW("Can't set nfc");
		}
		return false;
	}

}
