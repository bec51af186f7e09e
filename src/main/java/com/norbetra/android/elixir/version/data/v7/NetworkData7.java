/*
 * Wraps one NetworkInfo and forwards connection state, subtype code and subtype name to it. The
 * wrapper holds no state of its own, so results follow whatever the NetworkInfo holds.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.net.NetworkInfo;

import com.norbetra.android.elixir.version.data.NetworkData;

public class NetworkData7 implements NetworkData {

    protected Context context;

    protected NetworkInfo info;

    public NetworkData7(Context context, NetworkInfo info) {
        super();
        this.context = context;
        this.info = info;
    }

    @Override
    public boolean isConnected() {
        return info.isConnected();
    }

    @Override
    public int getSubtype() {
        return info.getSubtype();
    }

    @Override
    public String getSubtypeName() {
        return info.getSubtypeName();
    }
}
