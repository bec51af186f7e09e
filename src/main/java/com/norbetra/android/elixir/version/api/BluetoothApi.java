/*
 * Contract for getting Bluetooth toggles for an adapter: a two-state on/off toggle and a
 * three-state Toggle.
 */
package com.norbetra.android.elixir.version.api;

import android.bluetooth.BluetoothAdapter;

import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggle;

public interface BluetoothApi {

    OnOffToggle getToggle(BluetoothAdapter adapter);

    Toggle get3StateToggle(BluetoothAdapter adapter);

}
