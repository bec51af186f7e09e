/*
 * Reads and switches the NFC adapter through the API handler, on top of the earlier NFC toggle.
 * getState turns the adapter's enabled flag into a toggle state and reports the unknown state if
 * anything throws. setState asks the adapter to switch only when the current state differs, and
 * throws OpenSettingsException when the adapter refuses. getSettings names the screen to open
 * instead, preferring NFC settings over wireless settings. canChangeState decides whether the
 * important message is returned.
 */
package com.norbetra.android.elixir.version.toggle.v9;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.NfcToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

public class NfcToggle9 extends NfcToggle7 {

    /**
     * Returns no message when canChangeState holds; otherwise it returns the id of the
     * toggle_system_important string.
     */
    public Integer getImportantMessage() {
        if (canChangeState())
            return null;
        return R.string.toggle_system_important;
    }

    @Override
    public int getState(ParameterValues params) {
        try {
            boolean enabled = ApiHandler.getNfc(context).isEnabled();
            return generateStateFromBoolean(enabled);
        } catch (Throwable e) {
            Utils.log(e);
            return STATE_UNKNOWN;
        }
    }

    public boolean canChangeState() {
        return PackageUtils.isSystem(context) || PackageUtil.isSystemExists(context, true, 6);
    }

    @Override
    public String setState(boolean enabled) {
        // Skips the adapter call when isOn already matches, so a request that changes nothing
        // never throws.
        if (isOn() != enabled) {
            if (!ApiHandler.getNfc(context).setEnabled(enabled)) {
                // A false result from setEnabled becomes OpenSettingsException; null is returned
                // both on success and when no change was needed.
                throw new OpenSettingsException();
            }
        }
        return null;
    }

    public StartActivityWidgetAction getSettings() {
        Actions actions = ApiHandler.getActions(context);
        // Takes the NFC settings action, or the wireless settings action when that one is null.
        StartActivityAction action = Utils.coalesce(actions.getNfcSettings(),
                actions.getWirelessSettings());
        return StartActivityWidgetAction.createFrom(action);
    }

}
