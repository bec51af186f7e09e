package com.norbetra.android.elixir.version.toggle.v23;

import com.norbetra.android.elixir.version.toggle.v8.WifiApToggle8;

/**
 * Toggles picks this class from API 23. The WRITE_SETTINGS check that this level brings is already
 * made by WifiApToggle8 through SettingsUtils, so it works as WifiApToggle8; where the hidden call
 * is gone, the hotspot settings are opened.
 */
public class WifiApToggle23 extends WifiApToggle8 {

}
