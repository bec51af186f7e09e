/*
 * Checks downloading an icon pack from end to end. The test starts a local HTTP server on a free
 * port and points the app at it through the iconpack.url system property. It then opens
 * IconPacksActivity, waits until the first preview shows, and runs DownloadTask for the first
 * known pack. Finally it checks the activity's result, the unzipped files, the pack list and the
 * icon URI resolved through the selected pack. The property and the server are torn down in
 * finally.
 */
package com.norbetra.android.elixir.iconpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.CustomizeIconsActivity;
import com.norbetra.android.elixir.widgets.IconPacksActivity;
import com.norbetra.android.elixir.widgets.data.WidgetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import standin.IconPackServer;

/** IconPacksActivity shows a preview and downloads a pack from the file server stand-in; the pack is then listed and used. */
@RunWith(RobolectricTestRunner.class)
public class IconPackDownloadTest {

    @Test
    public void downloadedPackIsUnzippedListedAndActivated() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One file per key is expected in the unzipped pack (see the count check below).
        List<String> keys = IconPackServer.readKeys(new File(IconPackServer.KEYS_SOURCE));
        // Port 0 lets the server take any free port, which getPort reports for the URL.
        IconPackServer server = new IconPackServer(0, keys);
        System.setProperty("iconpack.url", "http://127.0.0.1:" + server.getPort() + "/");
        try {
            final IconPacksActivity activity = Robolectric.buildActivity(IconPacksActivity.class).setup().get();
            final ListView list = activity.findViewById(R.id.content);
            // The list shows one row per entry of IconPackUtil.ICON_PACKS.
            assertEquals(IconPackUtil.ICON_PACKS.size(), list.getAdapter().getCount());
            waitFor(() -> list.getChildCount() > 0
                    && list.getChildAt(0).findViewById(R.id.image_container).getVisibility() == View.VISIBLE);

            IconPackData pack = IconPackUtil.ICON_PACKS.get(0);
            // DownloadTask is an inner class of the activity, so it needs an activity instance to
            // be created.
            activity.new DownloadTask("download", pack, pack.name).execute();
            // The activity finishes once the download is done and hands back the pack name as its
            // result.
            waitFor(activity::isFinishing);
            assertEquals(pack.name, shadowOf(activity).getResultIntent().getStringExtra(IconPacksActivity.EXTRA_RESULT));

            File packDir = IconPackUtil.getPackDirectory(activity, pack.name, false);
            assertEquals(keys.size(), packDir.list().length);
            assertTrue(CustomizeIconsActivity.getPacks(activity).contains(pack.name));

            IconPackUtil.setSelectedPack(activity, WidgetType.APPWIDGET, pack.name);
            IconData icon = IconPackUtil.getCustomizedImage(activity, new IconData("wifi_on", R.drawable.wifi_on),
                    IconPackUtil.getSelectedPack(activity, WidgetType.APPWIDGET), false);
            // With the pack selected for app widgets, the wifi_on icon resolves to the pack's PNG
            // instead of the built-in drawable.
            assertEquals(Uri.fromFile(new File(packDir, "wifi_on.png")), icon.imageUri);
        } finally {
            // Cleared so that later tests do not reach a server that has stopped.
            System.clearProperty("iconpack.url");
            server.stop();
        }
    }

    /**
     * Polls every 20 ms for up to 10 s and fails with "timed out" after that. Each turn idles the
     * main looper so that posted results and UI updates run.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
