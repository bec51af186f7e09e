package com.norbetra.android.util;

/**
 * Settings changed through the shell without su, which works where the app was given shell rights
 * (for example over ADB).
 */
public class ADBUtils {

    /**
     * Throws when the shell reports an error, e.g. "Permission denied".
     */
    public static void setDataEnabled(boolean enabled) throws Exception {
	RootUtils.executeProcess(false, "svc data " + (enabled ? "enable" : "disable"), true).getResult(true);
    }

}
