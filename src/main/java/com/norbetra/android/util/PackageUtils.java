/*
 * Permission and installed-package checks through PackageManager. grantPermission calls
 * hasPermission before and after running a root shell grant, and isSystem and the two-argument
 * isPackageExists delegate to the four-argument isPackageExists.
 */
package com.norbetra.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norbetra.android.elixir.util.IOUtil;

public class PackageUtils {
  
  public static boolean hasPermission(Context context, String permission) {
    return hasPermission(context, context.getPackageName(), permission);
  }
  
  public static boolean hasPermission(Context context, String packageName, String permission) {
    PackageManager packageManager = context.getPackageManager();
    return (packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED);
  }
  
  public static boolean grantPermission(Context context, String permission) {
    if (hasPermission(context, permission))
      return true;
    
    // Only tries the pm grant shell command on API 16 or later on a rooted device, then rechecks
    // instead of relying on the command's result.
    if (Utils.hasApi(16) && RootUtils.isRooted()) {
      Utils.logI("Try to grant permisson " + permission);
      String cmd = "pm grant " + context.getPackageName() + " " + permission;
      IOUtil.executeProcess(context, true, cmd, true);
      return hasPermission(context, permission);
    } else
      return false;
  }
  
  public static boolean isSystem(Context context) {
    return isPackageExists(context, context.getPackageName(), true, 0);
  }
  
  public static boolean isPackageExists(Context context, String name) {
    return isPackageExists(context, name, false, 0);
  }
  
  public static boolean isPackageExists(Context context, String name, boolean systemOnly, int minVersion) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(name, 0);
      if (info == null)
        return false;
      if (systemOnly && !Utils.hasFlag(info.applicationInfo.flags, ApplicationInfo.FLAG_SYSTEM))
        return false;
      // A minVersion of zero or less skips the version check; minVersion 23 needs versionCode 23
      // or higher.
      return minVersion <= 0 || info.versionCode >= minVersion;
    } catch (PackageManager.NameNotFoundException err) {
    }
    return false;
  }

}
