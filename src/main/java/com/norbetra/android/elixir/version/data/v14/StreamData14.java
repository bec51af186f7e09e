/*
 * Adds two ring-stream rules to the older stream wrapper it extends, keeping everything else
 * inherited. The ring name is always the plain ring label. When ring and notification volumes are
 * kept separate, the ring volume is read from a stored preference rather than from AudioManager.
 */
package com.norbetra.android.elixir.version.data.v14;

import android.content.Context;
import android.media.AudioManager;

import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.data.v7.StreamData7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.PreferencesUtil;

public class StreamData14 extends StreamData7 {

    public StreamData14(Context context, AudioManager manager, int type,
            boolean notificationUseRingVolume) {
        super(context, manager, type, notificationUseRingVolume);
    }

    @Override
    public String getName() {
        // Unlike the parent, which picks a combined label when notificationUseRingVolume is set,
        // this always returns the plain ring label.
        if (type == AudioManager.STREAM_RING)
            return context.getString(R.string.audio_stream_name_ring);
        else
            return super.getName();
    }

    @Override
    public int getVolume() {
        // Only the ring stream with separate volumes reads the preference. If nothing is stored,
        // it falls back to the ring stream's maximum volume.
        if (type != AudioManager.STREAM_RING || notificationUseRingVolume)
            return super.getVolume();
        else
            return PreferencesUtil.getInt(context, AudioApi14.PREF_STREAM_RING_VOLUME, manager
                    .getStreamMaxVolume(AudioManager.STREAM_RING));
    }

}
