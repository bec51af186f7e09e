package com.norbetra.android.elixir.widgets.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;


import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetIconValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.params.EmailAccountValue;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.ServerSocket;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The seven slot types SlotTypes registers show the state the test sets up, read through
 * WidgetUtil.getSlotValues as WidgetUpdateService does.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSlotTypesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Stands for the personal add-on's provider: three unread messages. */
    public static class PersonalProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "count" });
            if (uri.getPath().equals("/messages/unread"))
                cursor.addRow(new Object[] { 3 });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    private static File dataDirectory;

    /** The device's data directory, here a directory of the test. */
    @Implements(Environment.class)
    public static class DataDirectoryShadow extends ShadowEnvironment {
        @Implementation
        protected static File getDataDirectory() {
            return dataDirectory;
        }
    }

    private SlotValue[] render(SlotData... slots) {
        WidgetSettings settings = new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_4x1);
        System.arraycopy(slots, 0, settings.slots, 0, slots.length);
        return WidgetUtil.getSlotValues(context, null, settings, new WidgetId(WidgetType.APPWIDGET, 1), false);
    }

    private SlotData slot(SlotType<?> type) {
        return new SlotData(context, type);
    }

    @Test
    @Config(shadows = DataDirectoryShadow.class)
    public void slotsShowStorageMemoryMessagesAndToggleStates() {
        dataDirectory = context.getDir("device-data", Context.MODE_PRIVATE);
        ShadowStatFs.registerStats(dataDirectory, 1000, 400, 250);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = 3L * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        PackageInfo personal = new PackageInfo();
        personal.packageName = PackageUtil.PACKAGE_PERSONAL;
        shadowOf(context.getPackageManager()).installPackage(personal);
        Robolectric.setupContentProvider(PersonalProvider.class, ElixirUtils.PERSONAL_PROVIDER_AUTHORITY);
        RuntimeEnvironment.setQualifiers("de-rDE");
        PreferencesUtil.putBoolean(context, LockToggle7.PROP_KEYGUARD_LOCK_STATE, true);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_SENSORS_ONLY);

        SlotValue[] values = render(slot(InternalStorageType.INSTANCE), slot(MemoryType.INSTANCE), slot(MessagesType.INSTANCE),
                slot(LockToggleType.INSTANCE), slot(LocalesToggleType.INSTANCE), slot(LocationModeToggleType.INSTANCE));

        // 250 of 1000 blocks of 4 KB are available.
        assertEquals("1000KB", values[0].content);
        assertEquals(Integer.valueOf(25), WidgetIconValue.VALUE_INTERNAL_STORAGE_USAGE.getPercent(context));
        assertEquals("3MB", values[1].content);
        assertEquals(context.getString(com.norbetra.android.elixir.widget.R.string.slottype_messages_label_unread, 3), values[2].content);
        assertEquals("messages_unread", values[2].icon.iconPackKey);
        assertEquals("lock_on", values[3].icon.iconPackKey);
        assertEquals("de_DE", values[4].content);
        assertEquals(context.getString(com.norbetra.android.elixir.widget.R.string.location_mode_sensors_only), values[5].content);
        assertEquals(context.getString(com.norbetra.android.elixir.widget.R.string.locationmode_title),
                MyActions.getLocationModes(context).getLabel().getText(context).toString());
    }

    private GreenMail startMailServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
        greenMail.start();
        return greenMail;
    }

    private SlotData emailSlot(int port, String password) {
        SlotData slotData = slot(EmailType.INSTANCE);
        slotData.getParameterValues().getParameterValues().put("account",
                new EmailAccountValue("reader@example.org", false, password, "imap", "127.0.0.1", port, null));
        return slotData;
    }

    @Test
    public void emailSlotCountsUnreadMailOfTheImapAccount() throws Exception {
        GreenMail greenMail = startMailServer();
        try {
            GreenMailUser user = greenMail.setUser("reader@example.org", "reader", "secret");
            for (int i = 0; i < 2; i++) {
                MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
                message.setFrom(new InternetAddress("sender@example.org"));
                message.setSubject("mail " + i);
                message.setText("text");
                user.deliver(message);
            }
            int port = greenMail.getImap().getPort();

            // The count is fetched off the main thread; its arrival starts a widget update, which
            // shows it. A refused login shows the error label.
            shadowOf((Application) context).clearStartedServices();
            assertTrue(render(emailSlot(port, "wrong"))[0].refreshNeeded);
            for (int i = 0; i < 200 && shadowOf((Application) context).getNextStartedService() == null; i++)
                Thread.sleep(50);
            SlotValue[] values = render(emailSlot(port, "wrong"));
            assertEquals(context.getString(com.norbetra.android.elixir.widget.R.string.error), values[0].content);

            // The corrected password is a new account: fetched at once, not the cached error.
            assertTrue(render(emailSlot(port, "secret"))[0].refreshNeeded);
            for (int i = 0; i < 200 && shadowOf((Application) context).getNextStartedService() == null; i++)
                Thread.sleep(50);
            values = render(emailSlot(port, "secret"));
            assertEquals(context.getString(com.norbetra.android.elixir.widget.R.string.slottype_email_label_unread, 2), values[0].content);
            assertEquals("email_unread", values[0].icon.iconPackKey);
        } finally {
            greenMail.stop();
        }
    }
}
