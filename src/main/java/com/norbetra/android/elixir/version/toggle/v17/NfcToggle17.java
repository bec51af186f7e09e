package com.norbetra.android.elixir.version.toggle.v17;

import com.norbetra.android.elixir.version.toggle.v9.NfcToggle9;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.RootUtils;

/**
 * From API 17 NfcApi17 switches NFC with a root-granted WRITE_SECURE_SETTINGS instead of the system
 * add-on, so a system app or a rooted device is needed.
 */
public class NfcToggle17 extends NfcToggle9 {

	@Override
	public boolean canChangeState() {
		return PackageUtils.isSystem(context) || RootUtils.isRooted();
	}

}
