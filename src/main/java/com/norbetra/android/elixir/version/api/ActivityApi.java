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

    /**
     * Obtained through ApiHandler.getActivity, which picks the implementation class for the
     * device's API level.
     */
    MemoryData getMemoryData();

    List<RecentTaskData> getRecentTasks(boolean fillIcon, List<String> packageNames);

    List<RunningData> getRunningData(List<String> packageNames);

    List<RunningTaskData> getRunningTasks(boolean fillIcon, List<String> packageNames);

    RunningCount getRunningTaskCount(boolean checkForeground, List<String> packageNames);

    RunningCount getRecentTaskCount(boolean checkForeground, List<String> packageNames);

    RunningCount getRunningDataCount(List<String> packageNames);

    Boolean stopProcess(String packageName, boolean checkRunning);

    boolean stopProcess(int pid);

}
