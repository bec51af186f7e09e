/*
 * Shows and switches USB debugging through the secure ADB_ENABLED setting as an on/off toggle.
 * getState reads the setting as a string, treating "1" as on, any other non-empty value as off,
 * and a missing value or read error as unknown. When the app is a system package, setState writes
 * the setting directly; otherwise it sends a system broadcast with 1 or 0. canChangeState and
 * getImportantMessage rest on the same check: system package, or PackageUtil.isSystemExists with
 * 0.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

public class AdbToggle7 extends OnOffToggle {

    public static String ID = "ADB";

    public AdbToggle7() {
        super(ID, R.drawable.adb_on, R.string.toggle_adb);
    }

    @Override
    public Integer getImportantMessage() {
        if (!PackageUtils.isSystem(context) && !PackageUtil.isSystemExists(context, true, 0))
            return R.string.toggle_system_important;
        else
            return null;
    }

    @Override
    public int getState(ParameterValues values) {
        try {
            String state = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ADB_ENABLED);
            // An empty or null string skips to STATE_UNKNOWN. For example, "0" yields the off
            // state.
            if (Utils.notEmpty(state))
                return generateStateFromBoolean(state.equals("1"));
        } catch (Throwable t) {
            Utils.log(t);
        }

        return STATE_UNKNOWN;
    }

    @Override
    public StateData getStateData(int realState, ParameterValues values) {
        return generateStateData(realState,
                new IconData("adb_on", R.drawable.adb_on),
                new IconData("adb_off", R.drawable.adb_off));
    }

    @Override
    public boolean canChangeState() {
        return PackageUtils.isSystem(context) || PackageUtil.isSystemExists(context, true, 0);
    }

    @Override
    public String setState(boolean on) {
        // Without system status, the value 1 or 0 goes to sendSystemBroadcast instead of being
        // written here. canChangeState allows this route only when isSystemExists passes.
        if (PackageUtils.isSystem(context))
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, on ? 1 : 0);
        else
            sendSystemBroadcast(on ? 1 : 0);
        return null;
    }

    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context)
                .getApplicationDevelopmentSettings());
    }

}
