/*
 * Abstracts ActivityManager queries for memory, processes and tasks, and is obtained from
 * ApiHandler.getActivity for the running platform level. The list and count queries take package
 * names to leave out of their results.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.MemoryData;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningCount;
import com.norbetra.android.elixir.version.data.RunningData;
import com.norbetra.android.elixir.version.data.RunningTaskData;

import java.util.List;

/**
 * The interface to different version of ActivityManager API.
 */
public interface ActivityApi {

    MemoryData getMemoryData();

    List<RecentTaskData> getRecentTasks(boolean forWidget, List<String> excludePackages);

    List<RunningData> getRunningData(List<String> excludePackages);

    List<RunningTaskData> getRunningTasks(boolean forWidget, List<String> excludePackages);

    RunningCount getRunningTaskCount(boolean forWidget, List<String> excludePackages);

    RunningCount getRecentTaskCount(boolean forWidget, List<String> excludePackages);

    RunningCount getRunningDataCount(List<String> excludePackages);

    /**
     * The boxed Boolean return type allows null, unlike the pid overload, so callers should not
     * unbox it blindly.
     */
    Boolean stopProcess(String packageName, boolean checkService);

    boolean stopProcess(int pid);

}
