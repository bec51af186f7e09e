/*
 * Reads and changes audio stream volumes through the platform AudioManager, producing one
 * StreamData7 per stream type. Whether notifications share the ring volume comes from a system
 * setting and decides which streams are listed, and a stored preference controls switching the
 * speakerphone on.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.data.v7.StreamData7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Partial implementation of {@link AudioApi} for API 7+
 *
 */
public class AudioApi7 implements AudioApi {

    protected Context context;
    protected AudioManager manager;

    public AudioApi7(Context context) {
        this.context = context;
        this.manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean getNotificationUseRingVolume() {
        // The setting defaults to 1 when absent, so notifications are treated as following the
        // ring volume unless the system says otherwise.
        return Settings.System.getInt(context.getContentResolver(), "notifications_use_ring_volume", 1) == 1;
    }

    @Override
    public StreamData getStreamData(int streamType) {
        // The shared-volume flag is read again from the settings for every stream built.
        return new StreamData7(context, manager, streamType, getNotificationUseRingVolume());
    }

    @Override
    public List<StreamData> getStreamData() {
        List<StreamData> result = new LinkedList<StreamData>();
        result.add(getStreamData(AudioManager.STREAM_ALARM));
        result.add(getStreamData(AudioManager.STREAM_MUSIC));
        // With notifications tied to the ring volume only the ring stream is listed; otherwise
        // notification and ring appear separately, giving seven entries instead of six.
        if (getNotificationUseRingVolume())
            result.add(getStreamData(AudioManager.STREAM_RING));
        else {
            result.add(getStreamData(AudioManager.STREAM_NOTIFICATION));
            result.add(getStreamData(AudioManager.STREAM_RING));
        }
        result.add(getStreamData(AudioManager.STREAM_SYSTEM));
        result.add(getStreamData(AudioManager.STREAM_VOICE_CALL));
        result.add(getStreamData(6)); // bluetooth SCO stream
        return result;
    }

    @Override
    public void setStreamVolume(int streamType, int volume, boolean showUI, boolean notifyBroadcast) {
        Utils.logI("setStreamVolume(" + streamType + ", " + volume + ", " + showUI + ")");
        // showUI maps to FLAG_PLAY_SOUND; otherwise no flags are passed.
        manager.setStreamVolume(streamType, volume, showUI ? AudioManager.FLAG_PLAY_SOUND : 0);
    }

    @Override
    public void turnSpeakerphoneOnIfNeeded() {
        // Acts only when the preference is set and no wired headset is connected; the toast is
        // shown before the speaker is switched on.
        if (PreferencesUtil.getBoolean(context, "audioSpeakerphonePref", false)) {
            if (!manager.isWiredHeadsetOn()) {
                Utils.notifyToast(context, R.string.toggle_speakerphone_on, false);
                manager.setSpeakerphoneOn(true);
            }
        }
    }

}
