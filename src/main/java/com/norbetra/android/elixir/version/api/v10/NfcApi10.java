/*
 * Supplies the NFC adapter from API 10 on by overriding the NfcApi9 hook with the public
 * getDefaultAdapter(Context) call, using the context held by the superclass.
 */
package com.norbetra.android.elixir.version.api.v10;

import android.content.Context;
import android.nfc.NfcAdapter;

import com.norbetra.android.elixir.version.api.v9.NfcApi9;

/**
 * From API 10 the adapter is obtained through the public NfcAdapter.getDefaultAdapter(Context).
 */
public class NfcApi10 extends NfcApi9 {

    public NfcApi10(Context context) {
        super(context);
    }

    @Override
    protected NfcAdapter getAdapter() {
        try {
            return NfcAdapter.getDefaultAdapter(context);
        } catch (Throwable ex) {
            // Any Throwable, errors included, becomes null, so callers of getAdapter must cope
            // with a null adapter.
            return null;
        }
    }

}
