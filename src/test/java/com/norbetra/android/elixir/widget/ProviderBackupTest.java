/*
 * Checks a backup and restore round trip through the app's content provider. Preferences and two
 * widgets' settings files are written, then each of two provider URIs is queried and the rows are
 * kept as key/value pairs. The app is then wiped to look like a fresh install, and the pairs are
 * written back with update. The order matters: the queries must run before the wipe, and the
 * restore after it. The assertions show that the traffic counter is left out of the backup, that
 * the widget settings come back, and that restoring starts WidgetUpdateService.
 */
package com.norbetra.android.elixir.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.norbetra.android.elixir.widget.provider.Widget2x1Provider;
import com.norbetra.android.elixir.widget.provider.Widget3x1Provider;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The main app backs up settings and widgets through Provider and restores them into a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class ProviderBackupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Both URIs use Provider.AUTHORITY and differ only in path: one carries preferences, the other
     * widget settings.
     */
    private final Uri preferences = Uri.parse("content://" + Provider.AUTHORITY + "/preferences");
    private final Uri widgets = Uri.parse("content://" + Provider.AUTHORITY + "/widgets");

    @Test
    public void backupRestoresIntoFreshApp() throws Exception {
        PreferencesUtil.putString(app, "language", "de");
        PreferencesUtil.putLong(app, "_mobileTrafficCurrent", 12345L);
        // The shadow manager hands out real widget ids, so both the settings files and the restore
        // have widgets to match against.
        int id2x1 = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget2x1Provider.class, R.layout.appwidget_layout_phantom);
        int id3x1 = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget3x1Provider.class, R.layout.appwidget_layout_phantom);
        WidgetSettings settings = new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_2x1);
        settings.name = "kitchen";
        // The true flag is the one widgetFile passes to getWidgetFile, so the file and the format
        // saved here agree.
        settings.save(app, widgetFile(id2x1), true);
        new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_3x1).save(app, widgetFile(id3x1), true);

        ContentValues prefValues = read(resolver.query(preferences, null, null, null, null));
        ContentValues widgetValues = read(resolver.query(widgets, null, null, null, null));
        // The traffic counter is device state, and the backup rows do not include it.
        assertFalse(prefValues.containsKey("_mobileTrafficCurrent"));

        // Fresh install: no settings; only the 2x1 widget was added again, with default settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        widgetFile(id3x1).delete();
        new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_2x1).save(app, widgetFile(id2x1), true);
        // Clearing the recorded starts leaves only what the restore starts, which the last
        // assertion inspects.
        shadowOf(app).clearStartedServices();

        // update returns the number of rows it applied, so every backed-up preference row must be
        // accepted.
        assertEquals(prefValues.size(), resolver.update(preferences, prefValues, null, null));
        // Two matches the two widgets set up before the backup.
        assertEquals(2, resolver.update(widgets, widgetValues, null, null));

        assertEquals("de", PreferencesUtil.getString(app, "language"));
        // With a null default, a null result proves the counter key was not written by the
        // restore.
        assertNull(PreferencesUtil.getLong(app, "_mobileTrafficCurrent", null));
        assertEquals("kitchen", WidgetSettings.load(app, widgetFile(id2x1), true).name);
        // The 3x1 settings are looked up in the widget-backup directory, under a name built from
        // size and id. For example, id 7 gives __3x1_7__.json.
        File saved3x1 = new File(IOUtils.getExternalDirectory(app, "widget-backup", false), "__3x1_" + id3x1 + "__.json");
        assertEquals(WidgetSize.SIZE_3x1, WidgetSettings.load(app, saved3x1, true).size);
        assertEquals(WidgetUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private File widgetFile(int id) {
        return WidgetType.APPWIDGET.getWidgetFile(app, id, true);
    }

    /**
     * Turns a key/value cursor into ContentValues, reading column 0 as the key and column 1 as the
     * value, both as strings. A repeated key keeps its last value, an empty cursor gives empty
     * values, and the cursor is always closed.
     */
    private static ContentValues read(Cursor cursor) {
        ContentValues values = new ContentValues();
        while (cursor.moveToNext())
            values.put(cursor.getString(0), cursor.getString(1));
        cursor.close();
        return values;
    }
}
