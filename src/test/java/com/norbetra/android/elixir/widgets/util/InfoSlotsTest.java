package com.norbetra.android.elixir.widgets.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.TextView;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widget.provider.Widget4x1Provider;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.ExternalStorageType;
import com.norbetra.android.elixir.widgets.types.MissedCallsType;
import com.norbetra.android.elixir.widgets.types.RunningApplicationsType;
import com.norbetra.android.elixir.widgets.types.WifiNameType;
import com.norbetra.android.util.ElixirUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A home-screen widget with info slots shows what the device reports, through WidgetUpdateService,
 * and follows the call log, wifi broadcasts and the refresh alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoSlotsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static int missedCalls;

    /** The call log: each inserted row is a missed call, and observers hear of it. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            missedCalls++;
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Stands for the personal add-on, which counts the missed calls of the call log. */
    public static class PersonalProvider extends CallLogProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "count" });
            if (uri.getPath().equals("/call/missed"))
                cursor.addRow(new Object[] { missedCalls });
            return cursor;
        }
    }

    private SlotData slot(SlotType<?> type) {
        return new SlotData(app, type, type.getParameters(app, null));
    }

    private void connectWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Runs the update services the app started, as the system does. */
    private void runStartedUpdates() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            if (intent.getComponent().getClassName().equals(WidgetUpdateService.class.getName()))
                Robolectric.buildService(WidgetUpdateService.class, intent).create().startCommand(0, 1);
    }

    private String text(int widgetId, int textViewId) {
        TextView view = (TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(textViewId);
        return view.getText().toString();
    }

    @Test
    public void widgetShowsDeviceValuesAndFollowsRefreshEvents() throws Exception {
        // The listener and caches are per process; an earlier test's application must not keep them.
        if (WidgetUtil.autoBroadcastListener != null)
            WidgetBroadcastReceiver.removeListener(WidgetUtil.autoBroadcastListener);
        WidgetUtil.autoBroadcastListener = null;
        WidgetCache.clearAll();
        BatteryType.PERCENT.clear();
        missedCalls = 0;

        PackageInfo personal = new PackageInfo();
        personal.packageName = PackageUtil.PACKAGE_PERSONAL;
        shadowOf(app.getPackageManager()).installPackage(personal);
        Robolectric.setupContentProvider(PersonalProvider.class, ElixirUtils.PERSONAL_PROVIDER_AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // 250 of 1000 blocks of 4 KB are available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 250);
        connectWifi("office");
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (String packageName : new String[] { "org.example.mail", "org.example.game" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(packageName, processes.size() + 100, new String[] { packageName }));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        // The home screen adds a 4x1 widget; its settings hold six info slots, storage refreshed
        // every second.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget4x1Provider.class,
                R.layout.appwidget_layout_phantom);
        WidgetSettings settings = new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_4x1);
        settings.slots[0] = slot(BatteryType.INSTANCE);
        settings.slots[1] = slot(ExternalStorageType.INSTANCE);
        settings.slots[1].getParameterValues().getParameterValues().put("refreshrate", 1);
        settings.slots[2] = slot(MissedCallsType.INSTANCE);
        settings.slots[3] = slot(WifiNameType.INSTANCE);
        settings.slots[4] = slot(RunningApplicationsType.INSTANCE);
        settings.slots[4].getParameterValues().getParameterValues().put("type", RunningApplicationsType.TYPE_PROCESSES);
        settings.slots[4].getParameterValues().getParameterValues().put("exclude", Arrays.asList("org.example.game"));
        settings.slots[5] = slot(RunningApplicationsType.INSTANCE);
        settings.slots[5].getParameterValues().getParameterValues().put("type", RunningApplicationsType.TYPE_PROCESSES);
        settings.save(app, WidgetType.APPWIDGET.getWidgetFile(app, widgetId, true), true);
        runStartedUpdates();

        assertEquals("57%", text(widgetId, R.id.slot_1_1_text_bottom));
        assertEquals("1000KB", text(widgetId, R.id.slot_2_1_text_bottom));
        assertEquals(app.getString(R.string.slottype_missed_calls_label), text(widgetId, R.id.slot_3_1_text_bottom));
        assertEquals("office", text(widgetId, R.id.slot_4_1_text_bottom));
        // Running user processes, without the excluded one; the slot beside excludes none.
        assertEquals("1", text(widgetId, R.id.slot_5_1_text_bottom));
        assertEquals("2", text(widgetId, R.id.slot_6_1_text_bottom));
        // The update service's foreground notification is quiet: no heads-up, lights or vibration.
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels().get(0);
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertFalse(channel.shouldVibrate());

        // A missed call in the call log reaches the widget through the call log observer.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, new ContentValues());
        runStartedUpdates();
        assertEquals(app.getString(R.string.slottype_missed_calls_label_missed, 1), text(widgetId, R.id.slot_3_1_text_bottom));

        // Another network: the wifi broadcast refreshes the name.
        connectWifi("home");
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        runStartedUpdates();
        assertEquals("home", text(widgetId, R.id.slot_4_1_text_bottom));

        // The storage slot has a rate: its alarm, once the second has passed, reads the new space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 512);
        Thread.sleep(1100);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        runStartedUpdates();
        assertEquals("2MB", text(widgetId, R.id.slot_2_1_text_bottom));
    }
}
