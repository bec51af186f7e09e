/*
 * Adds traffic statistics: Wi-Fi traffic is estimated as total device bytes minus mobile bytes,
 * and availability is judged by the total received counter.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.net.TrafficStats;

import com.norbetra.android.elixir.version.api.v7.WifiApi7;

public class WifiApi8 extends WifiApi7 {

    public WifiApi8(Context context) {
        super(context);
    }

    @Override
    public Long getTrafficInBytes() {
        long mobileRx = TrafficStats.getMobileRxBytes();
        long mobileTx = TrafficStats.getMobileTxBytes();
        long totalRx = TrafficStats.getTotalRxBytes();
        long totalTx = TrafficStats.getTotalTxBytes();
        // Unsupported total counters make the result null, while unsupported mobile counters are
        // just not subtracted. For example, totals of 10,000 received and 5,000 sent, with mobile
        // counts of 3,000 and 1,000, give 11,000.
        if ((totalRx == TrafficStats.UNSUPPORTED) || (totalTx == TrafficStats.UNSUPPORTED))
            return null;

        long result = totalRx + totalTx;
        if (mobileRx != TrafficStats.UNSUPPORTED)
            result -= mobileRx;
        if (mobileTx != TrafficStats.UNSUPPORTED)
            result -= mobileTx;
        return result;
    }

    @Override
    public boolean isStatAvailable() {
        boolean result = false;
        try { // TrafficStats class may be missing, so we need to wrap it with try-catch block
            result = TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED;
        } catch (NoClassDefFoundError ex) { // we ignore this error
        }
        return result;
    }
}
