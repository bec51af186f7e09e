/*
 * Marks the APN toggle as unchangeable: canChangeState always returns false,
 * displayAvailabilityInfo shows an informational dialog with a fixed message, and getSettings
 * returns null, so no settings screen is offered.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import com.norbetra.android.elixir.version.toggle.v7.ApnToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.ui.CommonUIUtils;

public class ApnToggle19 extends ApnToggle7 {

    @Override
    public boolean canChangeState() {
        return false;
    }

    @Override
    public void displayAvailabilityInfo(boolean forAction) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_4_4_problem, null, null);
    }

    @Override
    public StartActivityWidgetAction getSettings() {
        return null;
    }
}
