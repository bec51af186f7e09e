/*
 * Limits USB tethering to installs where the app is a system package or PackageUtil.isSystemExists
 * with true and 9 passes. getImportantMessage returns a warning exactly when both checks fail.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.v14.UsbTetheringToggle14;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.PackageUtils;

public class UsbTetheringToggle19 extends UsbTetheringToggle14 {

    @Override
    public Integer getImportantMessage() {
        if (!PackageUtils.isSystem(context) && !PackageUtil.isSystemExists(context, true, 9))
            return R.string.toggle_system_important;
        else
            return null;
    }

    @Override
    public boolean canChangeState() {
        // A null setUsbTethering rules out any change before the system checks run.
        return (setUsbTethering == null) ? false : (PackageUtils.isSystem(context) ||
                PackageUtil.isSystemExists(context, true, 9));
    }

}
