/*
 * Abstracts AudioManager stream volume reading and setting, with one implementation for each
 * platform level chosen by ApiHandler.getAudio.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.StreamData;

import java.util.List;

/**
 * The interface to different version of AudioManager API
 */
public interface AudioApi {

    boolean getNotificationUseRingVolume();

    StreamData getStreamData(int streamType);

    List<StreamData> getStreamData();

    void setStreamVolume(int streamType, int index, boolean showUI, boolean notifyBroadcast);

    void turnSpeakerphoneOnIfNeeded();

}
