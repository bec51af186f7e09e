package com.norbetra.android.elixir.version.toggle.v19;

import com.norbetra.android.elixir.version.toggle.v8.UsbMassStorageToggle8;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;

/**
 * From API 19 only a system app may switch USB mass storage. Other apps see the Android 4.4
 * message.
 */
public class UsbMassStorageToggle19 extends UsbMassStorageToggle8 {

    @Override
    public boolean canChangeState() {
        return PackageUtils.isSystem(context) && super.canChangeState();
    }

    @Override
    public void displayAvailabilityInfo(boolean forAction) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_4_4_problem, null, null);
    }

}
