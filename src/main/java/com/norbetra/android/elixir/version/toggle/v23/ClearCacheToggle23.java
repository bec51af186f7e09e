/*
 * Allows cache clearing only when the app is a system package or PackageUtil.isSystemExists with
 * true and 12 passes; getImportantMessage warns when neither holds. press runs the parent's
 * clearing directly as a system package. Otherwise it sends a system broadcast with 0 and returns
 * null.
 */
package com.norbetra.android.elixir.version.toggle.v23;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.v7.ClearCacheToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.PackageUtils;

/**
 * Clear cache requires system permissions in Android 6.0.
 */
public class ClearCacheToggle23 extends ClearCacheToggle7 {

    @Override
    public Integer getImportantMessage() {
        if (!PackageUtils.isSystem(context) && !PackageUtil.isSystemExists(context, true, 12))
            return R.string.toggle_system_important;
        else
            return null;
    }

    @Override
    public boolean canChangeState() {
        return PackageUtils.isSystem(context)
                || PackageUtil.isSystemExists(context, true, 12);
    }

    @Override
    public String press() throws Exception {
        if (PackageUtils.isSystem(context))
            return super.press();
        else
            sendSystemBroadcast(0);
        return null;
    }

}
