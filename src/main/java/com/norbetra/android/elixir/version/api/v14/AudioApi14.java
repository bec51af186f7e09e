/*
 * Adds a remembered ring volume to the inherited audio layer. Each ring volume change is stored in
 * preferences and, when asked, announced through a broadcast that carries the stored volume and
 * the notification-follows-ring flag. That flag also decides whether the real ring stream is
 * changed at all. Stream snapshots are built as StreamData14 objects that receive the same flag.
 */
package com.norbetra.android.elixir.version.api.v14;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.norbetra.android.elixir.version.api.v7.AudioApi7;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.data.v14.StreamData14;
import com.norbetra.android.elixir.widget.GlobalBroadcastReceiver;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class AudioApi14 extends AudioApi7 {

	/**
	 * Preference key for the last ring volume passed to setStreamVolume; reads fall back to -1
	 * when nothing has been stored.
	 */
	public static String PREF_STREAM_RING_VOLUME = "_streamRingVolume";

	public static String PREF_NOTIFICATION_USE_RING_VOLUME = "_notificationUseRingVolume";

	public static String TYPE_RING_VOLUME_CHANGED = "RING_VOLUME_CHANGED";

	public static String EXTRA_VOLUME = "VOLUME";

	public static String EXTRA_NOTIFICATION_USE_RING_VOLUME = "NOTIFICATION_USE_RING_VOLUME";

	public AudioApi14(Context context) {
		super(context);
	}

	@Override
	public boolean getNotificationUseRingVolume() {
		// A stored preference wins; the inherited value is used only as the default when none is
		// stored.
		return PreferencesUtil.getBoolean(context, PREF_NOTIFICATION_USE_RING_VOLUME, super.getNotificationUseRingVolume());
	}

	@Override
	public StreamData getStreamData(int streamType) {
		return new StreamData14(context, manager, streamType, getNotificationUseRingVolume());
	}

	@Override
	public List<StreamData> getStreamData() {
		// Builds one snapshot per stream in a fixed order, each through getStreamData(int), so an
		// override of that method also changes this list.
		List<StreamData> result = new LinkedList<StreamData>();
		result.add(getStreamData(AudioManager.STREAM_ALARM));
		result.add(getStreamData(AudioManager.STREAM_MUSIC));
		result.add(getStreamData(AudioManager.STREAM_NOTIFICATION));
		result.add(getStreamData(AudioManager.STREAM_RING));
		result.add(getStreamData(AudioManager.STREAM_SYSTEM));
		result.add(getStreamData(AudioManager.STREAM_VOICE_CALL));
		// Bluetooth SCO stream (hidden constant in AudioManager)
		result.add(getStreamData(6));
		return result;
	}

	@Override
	public void setStreamVolume(int streamType, int volume, boolean showUi, boolean notifyBroadcast) {
		// For the ring stream the new volume is recorded first, and the broadcast fires only when
		// it differs from the stored value. For example, stored 5 and new 5 sends nothing, while
		// unset (-1) and new 0 stores 0 and broadcasts.
		if (streamType == AudioManager.STREAM_RING) {
			int oldVolume = PreferencesUtil.getInt(context, PREF_STREAM_RING_VOLUME, -1);
			if (oldVolume != volume) {
				Utils.logI("Set ring volume to: " + volume);
				PreferencesUtil.putInt(context, PREF_STREAM_RING_VOLUME, volume);
				if (notifyBroadcast)
					sendRingVolumeBroadcast(context);
			}

			// When notifications do not follow the ring volume, the ring stream itself is left as
			// it is and only the stored value changes.
			if (!getNotificationUseRingVolume())
				return;
		}

		super.setStreamVolume(streamType, volume, showUi, notifyBroadcast);
	}

	public static void sendRingVolumeBroadcast(Context context) {
		// Reads both values back from preferences rather than taking them as arguments, so any
		// holder of a context can resend the current state. The null default lets an unset flag be
		// told apart, and in that case the flag extra is left off.
		int volume = PreferencesUtil.getInt(context, PREF_STREAM_RING_VOLUME, -1);
		Boolean notificationUseRingVolume = PreferencesUtil.getBoolean(context, PREF_NOTIFICATION_USE_RING_VOLUME, null);
		Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(context, TYPE_RING_VOLUME_CHANGED);
		intent.putExtra(EXTRA_VOLUME, volume);
		if (notificationUseRingVolume != null)
			intent.putExtra(EXTRA_NOTIFICATION_USE_RING_VOLUME, notificationUseRingVolume.booleanValue());
		context.sendBroadcast(intent);
	}

}
