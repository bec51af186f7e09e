package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.net.TrafficStats;

import com.norbetra.android.elixir.version.api.v7.TelephonyApi7;

public class TelephonyApi8 extends TelephonyApi7 {

    public TelephonyApi8(Context context) {
        super(context);
    }

    @Override
    public Long getTrafficInBytes() {
        long rx = TrafficStats.getMobileRxBytes();
        long tx = TrafficStats.getMobileTxBytes();
        // -1 marks an unsupported counter; if either is missing the sum is meaningless, so null.
        // E.g. rx 1000, tx 500 gives 1500.
        if ((rx == TrafficStats.UNSUPPORTED) || (tx == TrafficStats.UNSUPPORTED))
            return null;
        return rx + tx;
    }

    @Override
    public boolean isStatAvailable() {
        boolean result = false;
        try { // TrafficStats class may be missing, so we need to wrap it with try-catch block
            result = TrafficStats.getMobileRxBytes() != TrafficStats.UNSUPPORTED;
        } catch (NoClassDefFoundError ex) { // we ignore this error
        }
        return result;
    }
}
