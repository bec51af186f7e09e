/*
 * Adds mount detection to the block-count storage wrapper for an external storage path. The
 * primary external storage, matched by equality with Environment's directory, uses the system
 * storage state. Any other path is checked against /proc/mounts, or failing that by whether it
 * reports any blocks.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.os.Environment;

import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;

public class ExternalStorageData7 extends StorageData7 implements ExternalStorageData {

    public ExternalStorageData7(Context context, File path) {
        super(context, path);
        this.context = context;
    }

    @Override
    public Boolean isEmulated() {
        return null;
    }

    @Override
    public Boolean isRemovable() {
        return null;
    }

    @Override
    public boolean isMounted() {
        // Non-primary paths are found by searching /proc/mounts for the absolute path with a space
        // on each side, so a prefix such as /mnt/sd does not match /mnt/sdcard. A read error is
        // passed to Utils.handleError and falls through to the block-count test. A null text
        // returns false.
        if (!isPrimaryExternalStorage()) {
            File f = new File("/proc/mounts");
            if (path != null && f.exists()) {
                try {
                    String txt = IOUtils.readFile(f);
                    return txt != null && txt.contains(" " + path.getAbsolutePath() + " ");
                } catch (Throwable e) {
                    Utils.handleError(context, e, true, false);
                }
            }

            return getBlockCount() != 0L;
        } else {
            String state = getState();
            // Read-only media also counts as mounted.
            return state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        }
    }

    @Override
    public String getState() {
        // Only the primary storage has a state; other paths get null. isMounted therefore calls
        // this only in its primary branch.
        if (!isPrimaryExternalStorage())
            return null;
        else
            return Environment.getExternalStorageState();
    }

    /** Check if this is primary external storage */
    protected boolean isPrimaryExternalStorage() {
        return Utils.equals(path, Environment.getExternalStorageDirectory());
    }

}
