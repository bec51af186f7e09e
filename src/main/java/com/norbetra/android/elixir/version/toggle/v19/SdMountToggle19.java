package com.norbetra.android.elixir.version.toggle.v19;

import com.norbetra.android.elixir.version.toggle.v14.SdMountToggle14;
import com.norbetra.android.util.PackageUtils;

import java.io.File;

/**
 * From API 19 only a system app may mount and unmount storage; any other app is sent to the
 * storage settings.
 */
public class SdMountToggle19 extends SdMountToggle14 {

    public SdMountToggle19(File path) {
        super(path);
    }

    @Override
    public boolean canChangeState() {
        return PackageUtils.isSystem(context) && super.canChangeState();
    }

}
