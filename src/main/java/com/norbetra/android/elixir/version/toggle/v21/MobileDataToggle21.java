/*
 * Reads and sets mobile data on top of MobileDataToggle8. getState calls the telephony service's
 * getDataEnabled by reflection and falls back to the parent's reading on any failure. setState
 * runs a root shell command first, then an ADB call. On a permission-denied exception it tries a
 * system broadcast when PackageUtil.isSystemExists with 3 passes. canChangeState is true only on
 * rooted devices.
 */
package com.norbetra.android.elixir.version.toggle.v21;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v8.MobileDataToggle8;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.ADBUtils;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class MobileDataToggle21 extends MobileDataToggle8 {

    @Override
    public void displayAvailabilityInfo(boolean forAction) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

    @Override
    public int getState(ParameterValues values) {
        try {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getDataEnabled = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
            return generateStateFromBoolean((Boolean) getDataEnabled.invoke(telephonyService));
        } catch (Throwable t) {
            Utils.log(t);
        }

        return super.getState(values);
    }

    @Override
    public boolean canChangeState() {
        if (RootUtils.isRooted())
            return true;

        return false;
    }

    @Override
    public String setState(boolean on) {
        try {
            // First try root
            RootUtils.ProcResult result = RootUtils.executeProcess(true, "svc data " + (on ? "enable" : "disable"), true);
            // The command can report success yet still print Permission denied, so both checks
            // must pass before the ADB fallback is skipped.
            boolean changed = result.isOk() && !result.getHasOutput("Permission denied");
            if (!changed)
                ADBUtils.setDataEnabled(on); // Try ADB
        } catch (Throwable t1) {
            // Errors other than permission denial are reported and turned into
            // OpenSettingsException. A permission denial goes on to the broadcast, or else to
            // settings or a returned message.
            if (! Utils.isPermissionDenied(t1)) {
                Utils.handleError(context, t1, true, false);
                throw new OpenSettingsException();
            } else if (PackageUtil.isSystemExists(context, true, 3))
                sendSystemBroadcast(on); // Try System Broadcast
            else {
                Utils.handleError(context, t1, false, false);
                // Without a settings screen to open, the permission-denied text is returned to the
                // caller instead of throwing.
                if (canOpenSettings())
                    throw new OpenSettingsException();
                else
                    return context.getString(R.string.msg_permission_denied);
            }
        }
        return null;
    }

}
