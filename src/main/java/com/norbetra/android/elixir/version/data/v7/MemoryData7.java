/*
 * Exposes available memory from an ActivityManager.MemoryInfo snapshot taken by the caller. The
 * value is not refreshed after construction.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.data.MemoryData;

public class MemoryData7 implements MemoryData {

    protected Context context;

    protected ActivityManager.MemoryInfo memoryInfo;

    public MemoryData7(Context context, ActivityManager.MemoryInfo memoryInfo) {
        super();
        this.context = context;
        this.memoryInfo = memoryInfo;
    }

    @Override
    public long getFreeMemory() {
        return memoryInfo.availMem;
    }

}
