package com.norbetra.android.elixir.version.api.v7;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.norbetra.android.elixir.version.api.BluetoothApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.v7.Bluetooth3StateToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BluetoothToggle7;

/**
 * Bluetooth API implementation. Each call builds a new toggle bound to the context stored at
 * construction.
 */
public class BluetoothApi7 implements BluetoothApi {

    protected Context context;

    public BluetoothApi7(Context context) {
        super();
        this.context = context;
    }

    @Override
    public OnOffToggle getToggle(BluetoothAdapter adapter) {
        return new BluetoothToggle7(context, adapter);
    }

    /**
     * The same context serves both kinds of toggle; only the given adapter differs per call.
     */
    @Override
    public Toggle get3StateToggle(BluetoothAdapter adapter) {
        return new Bluetooth3StateToggle7(context, adapter);
    }

}
