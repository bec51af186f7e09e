/*
 * Reads CPU frequency, governor, time and temperature values through an implementation chosen by
 * ApiHandler.getCpu. setCpuGovernor declares Exception, so callers must handle failure.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.cpu.CpuTimes;

import java.util.List;

/**
 * The interface to different version of API.
 */
public interface CpuApi {

    Long getMinFreq();

    Long getMaxFreq();

    Long getCurrentFreq();

    boolean hasCurrentFreq();

    List<String> getCpuGovernors();

    String getCpuGovernor();

    void setCpuGovernor(String governor) throws Exception;

    CpuTimes getCpuTimes();

    Float getCpuTemperature();

    boolean hasProcStat();

}
