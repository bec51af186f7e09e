/*
 * Drives the toggles that Toggles returns against Robolectric's settings, audio and notification
 * services. Each test sets a state and then checks what the system stores and what the toggle
 * reports. The tests cover the ringer vibrate setting, the ringer mode with and without
 * notification policy access, airplane mode (which can only send the user to Settings), and a
 * screen-timeout list with the value "never".
 */
package com.norbetra.android.elixir.version.toggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Toggles of each kind, as Toggles picks them at API 35. */
@RunWith(RobolectricTestRunner.class)
public class TogglesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void vibrateToggleWritesVibrateWhenRinging() throws Exception {
        Toggle toggle = Toggles.getVibrateToggle(context, VibrateToggle7.TYPE_RINGER);
        toggle.setState(AudioManager.VIBRATE_SETTING_ON, null);
        // Setting ON for the ringer type writes 1 to Settings.System.VIBRATE_WHEN_RINGING.
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING));
        assertEquals(AudioManager.VIBRATE_SETTING_ON, toggle.getState(null));
        // From ON the next state is OFF.
        assertEquals(AudioManager.VIBRATE_SETTING_OFF, toggle.getNextState(null));
    }

    @Test
    public void ringerModeToggleNeedsPolicyAccessOnlyForSilent() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Toggle toggle = Toggles.getRingerModeToggle(context);
        // Switching to vibrate succeeds without notification policy access.
        toggle.setState(AudioManager.RINGER_MODE_VIBRATE, null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        try {
            // Without policy access, switching to silent throws OpenSettingsException, and the
            // mode stays on vibrate.
            toggle.setState(AudioManager.RINGER_MODE_SILENT, null);
            fail();
        } catch (OpenSettingsException e) {
            assertEquals(AudioManager.RINGER_MODE_VIBRATE, toggle.getState(null));
        }
        // Once access is granted, the same call goes through.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        toggle.setState(AudioManager.RINGER_MODE_SILENT, null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void airplaneModeToggleReportsGlobalStateAndOpensSettings() throws Exception {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        OnOffToggle toggle = Toggles.getAirplaneModeToggle(context);
        assertTrue(toggle.isOn());
        try {
            // The toggle cannot change airplane mode itself. It throws OpenSettingsException and
            // leaves the global setting on.
            toggle.setState(false);
            fail();
        } catch (OpenSettingsException e) {
            assertTrue(toggle.isOn());
        }
    }

    @Test
    public void screenTimeoutNeverIsTheLargestTimeout() throws Exception {
        ContentResolver resolver = context.getContentResolver();
        // The timeout list is 30 and 0, where 0 stands for "never".
        Toggle toggle = Toggles.getScreenTimeoutToggle(context, "30,0");
        toggle.setState(0, null);
        // "Never" is stored as Integer.MAX_VALUE and read back as state 0. The next state after
        // the last entry, 0, wraps round to the first entry, 30.
        assertEquals(Integer.MAX_VALUE, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(0, toggle.getState(null));
        assertEquals(30, toggle.getNextState(null));
    }
}
