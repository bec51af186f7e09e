/*
 * Stops an app by package name, first with a shell force-stop and then through the running process
 * list. It returns true on a stop, false when a service shares the process, and null when no
 * running process lists the package first.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.ActivityApi7;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;

import java.util.List;

public class ActivityApi8 extends ActivityApi7 {

    public ActivityApi8(Context context) {
        super(context);
    }

    @Override
    public Boolean stopProcess(String packageName, boolean checkService) {
        boolean serviceOk = true;

        try {
            // Any failure or thrown error from the shell force-stop drops through to the
            // process-list path.
            if (RootUtils.executeProcess(false, "am force-stop " + packageName, true).isOk()) {
                return true;
            }
        } catch (Throwable ex) {
            Utils.log(ex);
        }

        // alternative method
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if ((process.pkgList.length > 0) && (process.pkgList[0].equals(packageName))) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    manager.killBackgroundProcesses(packageName);
                    return true;
                }
                if (checkService) {
                    // When checkService is set, any running service with the same pid blocks the
                    // stop and yields false.
                    List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
                    for (ActivityManager.RunningServiceInfo service : services) {
                        if (service.pid == process.pid)
                            serviceOk = false;
                    }
                }
                if (serviceOk) {
                    // Otherwise stopping by pid is left to the inherited overload.
                    return stopProcess(process.pid);
                }
                return false;
            }
        }

        return null;
    }
}
