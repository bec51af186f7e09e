package com.norbetra.android.elixir.version.toggle.v24;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.RingerModeToggle7;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

/**
 * From API 24 switching to or from silent changes Do Not Disturb, which needs notification policy
 * access. Without it the sound settings are opened.
 */
public class RingerModeToggle24 extends RingerModeToggle7 {

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		Integer value = getStateValue(state, parameterValues, null);
		if (value != null && (value == AudioManager.RINGER_MODE_SILENT || getState(null) == AudioManager.RINGER_MODE_SILENT)) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (!manager.isNotificationPolicyAccessGranted())
				throw new OpenSettingsException();
		}
		return super.setState(value, null);
	}

}
