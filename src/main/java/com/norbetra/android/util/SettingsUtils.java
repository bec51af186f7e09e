/*
 * Checks whether the app may write system settings and, on request, opens the system screen where
 * the user can grant that right.
 */
package com.norbetra.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsUtils {

    public static void showManageWriteSettings(Context context) {
        if (Utils.hasApi(23))
            context.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri
                    .parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Below API 23 no check is made and true is returned. On API 23 and above, a false result does
     * not wait for the user, so callers must check again later.
     */
    public static boolean checkCanWrite(Context context, boolean askForPermision) {
        if (Utils.hasApi(23)) {
            if (Settings.System.canWrite(context))
                return true;
            else {
                if (askForPermision)
                    showManageWriteSettings(context);
                return false;
            }
        } else {
            return true;
        }
    }

}
