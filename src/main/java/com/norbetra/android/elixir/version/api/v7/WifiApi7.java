/*
 * Wi-Fi access for this level: wraps the current connection info in a data object, and reports
 * traffic statistics as unavailable, so getTrafficInBytes always gives null and isStatAvailable
 * false.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.version.api.WifiApi;
import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.elixir.version.data.v7.WifiData7;
import com.norbetra.android.util.Utils;

public class WifiApi7 implements WifiApi {

    protected Context context;
    protected WifiManager manager;

    public WifiApi7(Context context) {
        this.context = context;
        manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public WifiData getWifiData() {
        try {
            WifiInfo info = manager.getConnectionInfo();
            // A null connection info, or any throwable from the manager, ends in a null result
            // instead of a data object.
            if (info != null)
                return new WifiData7(context, info);
        } catch (Throwable ex) {
            Utils.log(ex);
        }
        return null;
    }

    @Override
    public Long getTrafficInBytes() {
        return null; // tx / rx stats not available in this version
    }

    @Override
    public boolean isStatAvailable() {
        return false;
    }

}
