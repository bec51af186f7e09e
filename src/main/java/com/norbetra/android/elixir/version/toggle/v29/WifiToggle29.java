package com.norbetra.android.elixir.version.toggle.v29;

import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.WifiToggle7;
import com.norbetra.android.util.PackageUtils;

/**
 * From API 29 WifiManager.setWifiEnabled does nothing for an app that is not a system app, so any
 * other app is sent to the Wi-Fi settings.
 */
public class WifiToggle29 extends WifiToggle7 {

	@Override
	public String setState(boolean on) throws Exception {
		if (!PackageUtils.isSystem(context))
			throw new OpenSettingsException();
		return super.setState(on);
	}

}
