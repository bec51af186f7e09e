/*
 * Reports size and free space for the file system holding a path, using a StatFs built once in the
 * constructor. When the path is null, refused by canVisible, or StatFs creation throws, statFs
 * stays null. isAvailable is then false, every block getter returns 0, and the percent is -1. Byte
 * totals are block counts multiplied by the block size.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.os.StatFs;

import com.norbetra.android.elixir.version.data.StorageData;
import com.norbetra.android.util.Utils;

import java.io.File;

public class StorageData7 implements StorageData {

    protected Context context;

    protected File path;

    protected StatFs statFs;

    public StorageData7(Context context, File path) {
        super();
        this.context = context;
        this.path = path;
        // A construction failure is logged with the path and leaves statFs null, rather than
        // propagating.
        if (path != null) {
            try {
                if (canVisible(path))
                    statFs = new StatFs(path.getAbsolutePath());
            } catch (Exception e) {
                Utils.log("Path: " + path + ", message: " + e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return statFs != null;
    }

    @Override
    public long getBlockSize() {
        if (!isAvailable())
            return 0L;

        return statFs.getBlockSize();
    }

    @Override
    public long getBlockCount() {
        if (!isAvailable())
            return 0L;

        return statFs.getBlockCount();
    }

    @Override
    public long getAvailableBlocks() {
        if (!isAvailable())
            return 0L;

        return statFs.getAvailableBlocks();
    }

    @Override
    public long getFreeBlocks() {
        if (!isAvailable())
            return 0L;

        return statFs.getFreeBlocks();
    }

    @Override
    public long getTotalSpace() {
        // Block count times block size in bytes: 1000 blocks of 4096 gives 4,096,000.
        return getBlockCount() * getBlockSize();
    }

    @Override
    public long getAvailableSpace() {
        return getAvailableBlocks() * getBlockSize();
    }

    @Override
    public long getFreeSpace() {
        return getFreeBlocks() * getBlockSize();
    }

    /**
     * Returns true here, so every non-null path is probed with StatFs.
     */
    protected boolean canVisible(File file) {
        return true;
    }

    @Override
    public int getLevelPercent() {
        // The result is the available share of total space, e.g. 250 of 1000 gives 25. A total of
        // 0 makes the float division 0/0 = NaN, which Math.round turns into 0.
        return !isAvailable() ? -1 : Math.round((float) getAvailableSpace() * 100f / (float) getTotalSpace());
    }

}
