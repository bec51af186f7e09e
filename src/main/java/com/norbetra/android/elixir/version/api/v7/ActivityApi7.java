/*
 * Reads process, service and task state from the platform ActivityManager, wraps each record in a
 * version-7 data object, and filters or counts those records for callers. The constructor fetches
 * the manager once and keeps the context, which every data object built here also receives.
 * Running processes and services are merged per pid into RunningData groups, while running and
 * recent tasks are filtered by package, and by widget rules where asked, before being wrapped.
 * Counting methods classify packages as system or user through isSystem and skip packages the
 * PackageManager cannot resolve. Data objects come from protected create methods, which subclasses
 * can override to return other types.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.norbetra.android.elixir.version.api.ActivityApi;
import com.norbetra.android.elixir.version.data.MemoryData;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningAppProcessData;
import com.norbetra.android.elixir.version.data.RunningCount;
import com.norbetra.android.elixir.version.data.RunningData;
import com.norbetra.android.elixir.version.data.RunningServiceData;
import com.norbetra.android.elixir.version.data.RunningTaskData;
import com.norbetra.android.elixir.version.data.v7.MemoryData7;
import com.norbetra.android.elixir.version.data.v7.RecentTaskData7;
import com.norbetra.android.elixir.version.data.v7.RunningAppProcessData7;
import com.norbetra.android.elixir.version.data.v7.RunningServiceData7;
import com.norbetra.android.elixir.version.data.v7.RunningTaskData7;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Partial implementation of {@link ActivityApi} for API >= 7
 */
public class ActivityApi7 implements ActivityApi {

    protected Context context;
    protected ActivityManager manager;

    /**
     * @param context the context
     */
    @SuppressWarnings("deprecation")
    public ActivityApi7(Context context) {
        this.context = context;
        this.manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public MemoryData getMemoryData() {
        // getMemoryInfo fills the MemoryInfo in place, so it has to be created and populated
        // before MemoryData7 receives it.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(mi);
        return new MemoryData7(context, mi);
    }

    @Override
    public boolean stopProcess(int pid) {
        // Runs kill -9 for the pid through RootUtils.executeProcess and returns its isOk result;
        // any Throwable, including a failed launch, is logged and reported as false.
        try {
            return RootUtils.executeProcess(true, "kill -9 " + pid, true)
                    .isOk();
        } catch (Throwable t) {
            Utils.log(t);
            return false;
        }
    }

    @Override
    public Boolean stopProcess(String packageName, boolean checkService) {
        // Force-stops the whole package with the am command, with the same handling as
        // stopProcess(int): a Throwable is logged and becomes false, so the Boolean result is
        // never null here.
        try {
            return RootUtils.executeProcess(false, "am force-stop " + packageName, true)
                    .isOk();
        } catch (Throwable t) {
            Utils.log(t);
            return false;
        }
    }

    @Override
    public List<RunningData> getRunningData(List<String> excludePackages) {
        // Keyed by pid so that an app process and every service running in that same process
        // collapse into one RunningData entry.
        Map<Integer, RunningData> map = new HashMap<Integer, RunningData>();
        // running app processes
        List<RunningAppProcessInfo> infoList = manager.getRunningAppProcesses();
        for (RunningAppProcessInfo info : infoList) {
            // Exclusion looks only at the first package of a process; a process with an empty
            // pkgList is never excluded and is still listed.
            if (excludePackages != null && info.pkgList.length > 0 && excludePackages.contains(info.pkgList[0]))
                continue;
            RunningData data = getRunningData(map, info.pid);
            data.addData(createRunningAppProcessData(info));
        }
        // running services
        List<RunningServiceInfo> serviceInfoList = manager.getRunningServices(Integer.MAX_VALUE);
        for (RunningServiceInfo info : serviceInfoList) {
            // Services are excluded by their process name, matched against the same list of names.
            if (excludePackages != null && excludePackages.contains(info.process))
                continue;
            RunningData data = getRunningData(map, info.pid);
            data.addData(createRunningServiceData(info));
        }
        // Entries come out in HashMap order, so the list has no stable ordering by pid or name.
        List<RunningData> result = new LinkedList<RunningData>();
        result.addAll(map.values());
        return result;
    }

    /**
     * Returns the group for the pid, creating and registering an empty one on first sight; for
     * example two services in pid 1234 both land in the group made for the first one.
     */
    protected RunningData getRunningData(Map<Integer, RunningData> map, int pid) {
        RunningData data = map.get(pid);
        if (data == null) {
            data = new RunningData(context, pid);
            map.put(pid, data);
        }
        return data;
    }

    protected RunningAppProcessData createRunningAppProcessData(RunningAppProcessInfo info) {
        return new RunningAppProcessData7(context, info);
    }

    protected RunningServiceData createRunningServiceData(RunningServiceInfo info) {
        return new RunningServiceData7(context, info);
    }

    @Override
    public RunningCount getRunningDataCount(List<String> excludePackages) {
        // Sets of pids, so a process seen both as an app process and as a service host counts once
        // per set.
        Set<Integer> userPids = new HashSet<Integer>();
        Set<Integer> systemPids = new HashSet<Integer>();
        PackageManager packageManager = context.getPackageManager();
        // running app processes
        List<RunningAppProcessInfo> infoList = manager.getRunningAppProcesses();
        for (RunningAppProcessInfo info : infoList) {
            // Processes without any package are not counted at all, unlike getRunningData, which
            // still lists them.
            if (info.pkgList.length > 0) {
                String pkg = info.pkgList[0];
                if (excludePackages != null && excludePackages.contains(pkg))
                    continue;
                Boolean system = isSystem(packageManager, pkg);
                // A null from isSystem means the package could not be resolved, and such entries
                // are left out of both counts.
                if (system == null)
                    continue;
                if (system)
                    systemPids.add(info.pid);
                else
                    userPids.add(info.pid);
            }
        }
        // running services
        List<RunningServiceInfo> serviceInfoList = manager.getRunningServices(Integer.MAX_VALUE);
        for (RunningServiceInfo info : serviceInfoList) {
            if (excludePackages != null && excludePackages.contains(info.process))
                continue;
            // The service's process name is looked up as a package name, so only services whose
            // process is named after an installed package are counted.
            Boolean system = isSystem(packageManager, info.process);
            if (system == null)
                continue;
            if (system)
                systemPids.add(info.pid);
            else
                userPids.add(info.pid);
        }

        RunningCount result = new RunningCount();
        result.system = systemPids.size();
        result.user = userPids.size();
        return result;
    }

    @Override
    public List<RunningTaskData> getRunningTasks(boolean forWidget, List<String> excludePackages) {
        List<RunningTaskData> result = new LinkedList<RunningTaskData>();
        List<RunningTaskInfo> list = manager.getRunningTasks(Integer.MAX_VALUE);
        // Utils.notEmpty guards the loop; an empty task list gives an empty result.
        if (Utils.notEmpty(list))
            for (RunningTaskInfo runningTaskInfo : list) {
                // The widget filter runs first, then the exclusion check on the package of the
                // task's base activity.
                if (forWidget) {
                    if (!acceptRunningTaskInfoForWidget(runningTaskInfo))
                        continue;
                }
                if (excludePackages == null
                        || !excludePackages.contains(runningTaskInfo.baseActivity.getPackageName()))
                    result.add(createRunningTaskData(runningTaskInfo));
            }
        return result;
    }

    /**
     * Rejects tasks with no running activities, then tasks whose top activity class is in the
     * widget menu package.
     */
    protected boolean acceptRunningTaskInfoForWidget(RunningTaskInfo info) {
        if (info.numRunning == 0)
            return false;
        String className = info.topActivity.getClassName(); // exclude apps widget menu
        if (className.startsWith("com.norbetra.android.elixir.widgets.menu"))
            return false;
        return true;
    }

    protected RunningTaskData createRunningTaskData(RunningTaskInfo info) {
        return new RunningTaskData7(context, info);
    }

    @Override
    public RunningCount getRunningTaskCount(boolean forWidget, List<String> excludePackages) {
        // Counts tasks rather than pids, applying the same widget and exclusion filters as
        // getRunningTasks plus the isSystem check; a task whose package cannot be resolved adds to
        // neither count.
        RunningCount result = new RunningCount();
        List<RunningTaskInfo> list = manager.getRunningTasks(Integer.MAX_VALUE);
        if (Utils.notEmpty(list)) {
            PackageManager packageManager = context.getPackageManager();
            for (RunningTaskInfo info : list) {
                if (forWidget) {
                    if (!acceptRunningTaskInfoForWidget(info))
                        continue;
                }
                String pkg = info.baseActivity.getPackageName();
                if (excludePackages != null && excludePackages.contains(pkg))
                    continue;
                Boolean system = isSystem(packageManager, pkg);
                if (system == null)
                    continue;
                if (system)
                    result.system++;
                else
                    result.user++;
            }
        }
        return result;
    }

    @Override
    public List<RecentTaskData> getRecentTasks(boolean forWidget, List<String> excludePackages) {
        List<RecentTaskData> result = new LinkedList<RecentTaskData>();
        // Requests every recent task with no extra flags; all filtering happens in the loop below.
        List<RecentTaskInfo> list = manager.getRecentTasks(Integer.MAX_VALUE, 0);
        int index = 0;
        if (Utils.notEmpty(list))
            for (RecentTaskInfo recentTaskInfo : list) {
                // A task is kept only if it has a base intent with a component, is not a
                // home-screen task, and its component package is not excluded.
                if (recentTaskInfo.baseIntent != null && recentTaskInfo.baseIntent.getComponent() != null
                        && !recentTaskInfo.baseIntent.hasCategory(Intent.CATEGORY_HOME)
                        && (excludePackages == null || !excludePackages.contains(recentTaskInfo.baseIntent
                                .getComponent().getPackageName()))) {
                    result.add(createRecentTaskData(index, recentTaskInfo));
                    // The index advances only for kept tasks, so the data objects are numbered 0,
                    // 1, 2 without gaps even when entries in between are skipped.
                    index++;
                }
            }
        return result;
    }

    protected RecentTaskData createRecentTaskData(int index, RecentTaskInfo info) {
        return new RecentTaskData7(context, index, info);
    }

    @Override
    public RunningCount getRecentTaskCount(boolean forWidget, List<String> excludePackages) {
        // Reuses getRecentTasks so the count matches the filtered list exactly; each item reports
        // its own system flag rather than going through isSystem.
        List<RecentTaskData> list = getRecentTasks(forWidget, excludePackages);
        RunningCount result = new RunningCount();
        for (RecentTaskData rd : list) {
            if (rd.isSystem())
                result.system++;
            else
                result.user++;
        }
        return result;
    }

    /**
     * Three-way result: null when the package is unknown, since NameNotFoundException is
     * swallowed, otherwise whether FLAG_SYSTEM is set in the application flags.
     */
    protected Boolean isSystem(PackageManager packageManager, String packageName) {
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (NameNotFoundException e) {
        }
        if (info == null)
            return null;
        return Utils.hasFlag(info.flags, ApplicationInfo.FLAG_SYSTEM);
    }

}
