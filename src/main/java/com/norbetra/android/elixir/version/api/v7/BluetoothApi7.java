package com.norbetra.android.elixir.version.api.v7;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.norbetra.android.elixir.version.api.BluetoothApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;

/**
 * Bluetooth API implementation. Each call builds a new toggle bound to the context stored at
 * construction. The toggles take the adapter from WidgetApplication, so the given one is unused.
 */
public class BluetoothApi7 implements BluetoothApi {

    protected Context context;

    public BluetoothApi7(Context context) {
        super();
        this.context = context;
    }

    @Override
    public OnOffToggle getToggle(BluetoothAdapter adapter) {
        return Toggles.getBluetoothToggle(context);
    }

    @Override
    public Toggle get3StateToggle(BluetoothAdapter adapter) {
        return Toggles.getBluetooth3StateToggle(context);
    }

}
