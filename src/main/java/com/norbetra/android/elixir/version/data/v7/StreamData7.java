/*
 * Wraps one AudioManager stream type and reports its display name, current and maximum volume, and
 * volume percent. notificationUseRingVolume records whether notifications share the ring volume.
 * Here it only changes the ring stream's label. Volumes are read from AudioManager on each call.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.media.AudioManager;

import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.widget.R;

public class StreamData7 implements StreamData {
    
    protected Context context;

    protected AudioManager manager;

    protected int type;

    protected boolean notificationUseRingVolume;

    public StreamData7(Context context, AudioManager manager, int type, boolean notificationUseRingVolume) {
        super();
        this.context = context;
        this.manager = manager;
        this.type = type;
        this.notificationUseRingVolume = notificationUseRingVolume;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getName() {
        // Known stream types map to string resources. Any other type is shown as its decimal
        // number.
        switch (type) {
        case AudioManager.STREAM_ALARM:
            return context.getString(R.string.audio_stream_name_alarm);
        case AudioManager.STREAM_BLUETOOTH_SCO:
            return context.getString(R.string.audio_stream_name_bluetooth_sco);
        case AudioManager.STREAM_DTMF:
            return context.getString(R.string.audio_stream_name_dtmf);
        case AudioManager.STREAM_MUSIC:
            return context.getString(R.string.audio_stream_name_music);
        case AudioManager.STREAM_NOTIFICATION:
            return context.getString(R.string.audio_stream_name_notification);
        case AudioManager.STREAM_RING:
            // When notifications share the ring volume, the ring stream gets the combined
            // notification-and-ring label.
            return context
                    .getString(notificationUseRingVolume ? R.string.audio_stream_name_notification_ring : R.string.audio_stream_name_ring);
        case AudioManager.STREAM_SYSTEM:
            return context.getString(R.string.audio_stream_name_system);
        case AudioManager.STREAM_VOICE_CALL:
            return context.getString(R.string.audio_stream_name_voice_call);
        default:
            return Integer.toString(type);
        }
    }

    @Override
    public int getMaxVolume() {
        return manager.getStreamMaxVolume(type);
    }

    @Override
    public int getVolume() {
        return manager.getStreamVolume(type);
    }

    @Override
    public int getVolumePercent() {
        // Uses the overridable getVolume, so a subclass that reads the volume elsewhere also
        // changes the percent.
        return getVolumePercent(getVolume(), getMaxVolume());
    }

    public static int getVolumePercent(int volume, int maxVolume) {
        // Rounds the share to the nearest whole percent: volume 5 of 7 is 71.43, giving 71.
        return Math.round((float) volume * 100f / (float) maxVolume);
    }

}
