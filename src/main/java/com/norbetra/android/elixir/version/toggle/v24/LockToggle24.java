/*
 * Keeps LockToggle7's behaviour except that canChangeState always returns false and the
 * availability dialog uses a fixed informational message. The constructor passes null to the
 * parent.
 */
package com.norbetra.android.elixir.version.toggle.v24;

import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;

/**
 * Disables the lock toggle on Android 7.0 and notifies the user about it.
 */
public class LockToggle24 extends LockToggle7 {

    public LockToggle24() {
        super(null);
    }

    @Override
    public void displayAvailabilityInfo(boolean forAction) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_7_0_problem, null, null);
    }

    @Override
    public boolean canChangeState() {
        return false;
    }
}
