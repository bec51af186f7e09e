/*
 * Reads and switches Android's background-data setting, which the code treats as the inverse of
 * the network policy's "restrict background" flag. When this app is itself a system app it reaches
 * the policy service by reflection: it fetches the "netpolicy" system service, reads its private
 * mService field and calls getRestrictBackground or setRestrictBackground on that object.
 * Otherwise it relies on a separate Elixir system package when PackageUtil.isSystemExists finds
 * one, reading through ElixirUtils and writing through sendSystemBroadcast. Without either route
 * the state is unknown and setState returns a permission message.
 */
package com.norbetra.android.elixir.version.toggle.v14;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.v7.BackgroundDataToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A toggle class supporting changing background data state. If it is a system
 * app, it can use reflection ability. If not, ask Elixir system. If not,
 * report that system permission is required.
 */
public class BackgroundDataToggle14 extends BackgroundDataToggle7 {

    @Override
    public void displayAvailabilityInfo(boolean forAction) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.toggle_background_data_availability, null,
                null);
    }

    @Override
    public boolean isAvailable(boolean forAction) {
        // Always reports unavailable, whatever the forAction flag is.
        return false;
    }

    @Override
    public int getState(ParameterValues parameterValues) {
        if (PackageUtils.isSystem(context)) {
            try {
                Object policyObject = context.getSystemService("netpolicy");

                Field iNetworkPolicyField = policyObject.getClass().getDeclaredField("mService");
                iNetworkPolicyField.setAccessible(true);
                Object iNetworkPolicy = iNetworkPolicyField.get(policyObject);

                Method getRestrictBackground = iNetworkPolicy.getClass().getDeclaredMethod("getRestrictBackground");
                boolean restrictBackground = (Boolean) getRestrictBackground.invoke(iNetworkPolicy);
                // Example: a restriction of true gives the state for false, so background data
                // reads as off.
                return generateStateFromBoolean(!restrictBackground);
            } catch (Throwable e) {
                // Reflection errors are reported through handleError and give STATE_UNKNOWN rather
                // than propagating.
                Utils.handleError(context, e, true, false);
                return STATE_UNKNOWN;
            }
        } else {
            // STATE_UNKNOWN is passed to ElixirUtils as the fallback value.
            if (PackageUtil.isSystemExists(context, true, 5))
                return ElixirUtils.systemGetBackgroundData(context, STATE_UNKNOWN);
            else
                return STATE_UNKNOWN;
        }
    }

    @Override
    public boolean canChangeState() {
        // A change is possible only with one of the two routes available, and in both cases only
        // when the reflective setter resolves on this device; any reflection failure is logged and
        // gives false.
        boolean isSystem = PackageUtils.isSystem(context);

        if (!isSystem && !PackageUtil.isSystemExists(context, true, 5))
            return false;

        try {
            Object policyObject = context.getSystemService("netpolicy");

            Field iNetworkPolicyField = policyObject.getClass().getDeclaredField("mService");
            iNetworkPolicyField.setAccessible(true);
            Object iNetworkPolicy = iNetworkPolicyField.get(policyObject);

            Method setRestrictBackground = iNetworkPolicy.getClass().getDeclaredMethod("setRestrictBackground",
                    boolean.class);
            return setRestrictBackground != null;
        } catch (Throwable e) {
            Utils.log(e);
        }

        return false;
    }

    @Override
    public String setState(boolean on) {
        if (PackageUtils.isSystem(context)) {
            try {
                Object policyObject = context.getSystemService("netpolicy");

                Field iNetworkPolicyField = policyObject.getClass().getDeclaredField("mService");
                iNetworkPolicyField.setAccessible(true);
                Object iNetworkPolicy = iNetworkPolicyField.get(policyObject);

                Method setRestrictBackground = iNetworkPolicy.getClass().getDeclaredMethod("setRestrictBackground",
                        boolean.class);
                // The flag is inverted: turning background data on clears the restriction.
                setRestrictBackground.invoke(iNetworkPolicy, !on);
            } catch (Throwable e) {
                Utils.handleError(context, e, true, false);
            }

            return null;
        } else {
            // The broadcast route does not wait for a result, so null (no message) is returned at
            // once; without the Elixir system package the permission message is returned for
            // display.
            if (PackageUtil.isSystemExists(context, true, 5)) {
                sendSystemBroadcast(on);
                return null;
            } else
                return context.getString(R.string.msg_permission_denied_system);
        }
    }

    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDataUsageSettings());
    }

}
