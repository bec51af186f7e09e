/*
 * NFC control that fetches the default adapter by reflection on every call; a missing method or a
 * failure leaves no adapter, which makes hasAdapter and isEnabled false. Switching calls the
 * adapter's enable or disable method by reflection when the app is a system package, and otherwise
 * hands the change to a system toggle helper.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.nfc.NfcAdapter;

import com.norbetra.android.elixir.version.api.v7.NfcApi7;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class NfcApi9 extends NfcApi7 {

    public NfcApi9(Context context) {
        super(context);
    }

    protected NfcAdapter getAdapter() {
        try {
            // Because the no-argument call is looked up by reflection, its absence or any failure
            // becomes null instead of an error.
            Method method = NfcAdapter.class.getMethod("getDefaultAdapter");
            return (NfcAdapter) method.invoke(null);
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public boolean hasAdapter() {
        return getAdapter() != null;
    }

    @Override
    public boolean isEnabled() {
        NfcAdapter adapter = getAdapter();
        return (adapter == null) ? false : adapter.isEnabled();
    }

    @Override
    public boolean setEnabled(boolean onOff) {
        NfcAdapter adapter = getAdapter();
        if (adapter != null) {
            if (PackageUtils.isSystem(context)) {
                try {
                    if (onOff) {
                        Method method = adapter.getClass().getMethod("enable");
                        method.invoke(adapter);
                    } else {
                        Method method = adapter.getClass().getMethod("disable");
                        method.invoke(adapter);
                    }
                    // True only means the reflective call returned; a throw is logged and gives
                    // false.
                    return true;
                } catch (Throwable ex) {
                    Utils.log(ex);
                    return false;
                }
            } else {
                // The non-system path sends 1 for on and 0 for off, and always reports true.
                ElixirUtils.systemToggle(context, "NFC", onOff ? 1 : 0);
                return true;
            }
        } else
            return false;
    }


}
