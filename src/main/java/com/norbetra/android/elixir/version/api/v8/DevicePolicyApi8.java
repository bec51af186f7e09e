/*
 * Device administration for this level, which hands admin checks, permission requests, removal and
 * screen locking to shared utility calls using the stored context.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.v7.DevicePolicyApi7;
import com.norbetra.android.util.ElixirUtils;

public class DevicePolicyApi8 extends DevicePolicyApi7 {

    public DevicePolicyApi8(Context context) {
        super(context);
    }

    @Override
    public boolean isDeviceAdministrator() {
        return ElixirUtils.isDeviceAdministrator(context);
    }

    @Override
    public void requestDeviceAdministratorPermission() {
        ElixirUtils.requestDeviceAdministratorPermission(context);
    }

    @Override
    public void removeDeviceAdministratorPermission() {
        ElixirUtils.removeDeviceAdministrator(context);
    }

    @Override
    public void lockScreen() {
        ElixirUtils.adminLockScreen(context);
    }

    @Override
    public boolean resetPassword(String password) {
        // The reset is attempted only when PackageUtil.hasVersion passes for PACKAGE_ADMIN with
        // EXIST.ALL and the M version code; otherwise false comes back without any reset call.
        if (PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, android.os.Build.VERSION_CODES.M, PackageUtil.PACKAGE_ADMIN)) {
            return ElixirUtils.adminResetPassword(context, password);
        } else {
            return false;
        }
    }
}
