/*
 * Checks GlobalBroadcastReceiver's two inputs. A changed broadcast from another app carries a ring
 * volume that must end up in the preferences. A widget action's pending intent must run the action
 * when sent. Both tests idle the main looper so that the broadcasts are delivered.
 */
package com.norbetra.android.elixir.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.widgets.action.ExecuteShellCommandAction;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Broadcasts from the other Elixir apps and from widget taps. */
@RunWith(RobolectricTestRunner.class)
public class GlobalBroadcastReceiverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void changedBroadcastFromOtherAppStoresRingVolume() {
        Intent intent = new Intent(GlobalBroadcastReceiver.ACTION_CHANGED);
        // The sending package and the change type select the ring-volume handling.
        intent.putExtra(GlobalBroadcastReceiver.EXTRA_CHANGED_PACKAGE, "com.norbetra.android.elixir");
        intent.putExtra(GlobalBroadcastReceiver.EXTRA_CHANGED_TYPE, AudioApi14.TYPE_RING_VOLUME_CHANGED);
        intent.putExtra(AudioApi14.EXTRA_VOLUME, 4);
        intent.putExtra(AudioApi14.EXTRA_NOTIFICATION_USE_RING_VOLUME, false);
        // Sent with Manifest.permission.ACCESS, so only receivers that hold that permission get
        // it.
        app.sendBroadcast(intent, Manifest.permission.ACCESS);
        shadowOf(Looper.getMainLooper()).idle();

        // The defaults, -1 and true, differ from the sent values, so a pass shows that both values
        // were written.
        assertEquals(Integer.valueOf(4), PreferencesUtil.getInt(app, AudioApi14.PREF_STREAM_RING_VOLUME, -1));
        assertFalse(PreferencesUtil.getBoolean(app, AudioApi14.PREF_NOTIFICATION_USE_RING_VOLUME, true));
    }

    @Test
    public void executeActionBroadcastRunsTheTappedAction() throws Exception {
        File done = new File(tmp.getRoot(), "done");
        ExecuteShellCommandAction action = new ExecuteShellCommandAction();
        // The command creates the file, and its existence shows that the shell command ran.
        action.getParameterValues().getParameterValues().put("command", "touch " + done.getAbsolutePath());
        // Sending the pending intent for widget 7 stands for the user's tap.
        action.generatePendingIntent(app, new WidgetId(WidgetType.APPWIDGET, 7), 0).send();
        // The command finishes asynchronously, so the test polls every 20 ms for up to 10 s and
        // idles the main looper on each turn.
        for (long end = System.currentTimeMillis() + 10000; !done.exists(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
