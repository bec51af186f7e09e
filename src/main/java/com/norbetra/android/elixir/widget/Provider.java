/*
 * Exposes the app's preferences and the saved settings of each home-screen widget to other apps as
 * key/value rows, and lets them be written back. The static UriMatcher maps the "preferences" and
 * "widgets" paths to the IDs that getType, query and update switch on. Reads go through
 * getPreferences and getWidgets, which return MatrixCursors. Writes go through setPreferences and
 * setWidgets, which take ContentValues. BackupPreferencesFilter is applied both when preferences
 * are read and when they are restored. Writing widgets ends by clearing the widget cache and
 * forcing a full widget update.
 */
package com.norbetra.android.elixir.widget;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.norbetra.android.elixir.ElixirSerializeObjectMapper;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ProfilesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.version.toggle.v8.WifiApToggle8;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.types.BatteryCurrentType;
import com.norbetra.android.elixir.widgets.types.BatteryTimeType;
import com.norbetra.android.elixir.widgets.types.RecentApplicationType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.serializer.JsonSerializer;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Provider extends ContentProvider {

	public static final String AUTHORITY = "com.norbetra.android.elixir.widget.provider";

	protected static final int ID_PREFERENCES = 10;
	protected static final int ID_WIDGETS = 20;

	/**
	 * Built once in the static initializer. Any URI other than the two registered paths matches
	 * NO_MATCH and falls to each switch's default.
	 */
	protected static UriMatcher uriMatcher;

	protected static final String PATH_PREFERENCES = "preferences";
	protected static final String PATH_WIDGETS = "widgets";

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, PATH_PREFERENCES, ID_PREFERENCES);
		uriMatcher.addURI(AUTHORITY, PATH_WIDGETS, ID_WIDGETS);
	}

	/**
	 * Keys in ignoreKeys are left out of exported preferences and are also skipped on restore,
	 * because the same filter is passed to both paths.
	 */
	public static class BackupPreferencesFilter implements PreferencesUtil.PreferencesFilter {

		protected Set<String> ignoreKeys;

		public BackupPreferencesFilter() {
			ignoreKeys = new HashSet<String>();
			ignoreKeys.addAll(Arrays.asList(new String[] { AudioApi14.PREF_STREAM_RING_VOLUME,
					"_hide_ads",
					"_has_license",
					"audioSpeakerphonePref",
					"flashPref",
					LockToggle7.PROP_KEYGUARD_LOCK_STATE,
					LockToggle7.PROP_PASSWORD_NEEDED,
					ProfilesToggle7.PROP_PROFILES_LAST_SELECTED,
					StayAwakeToggle7.PREF_WAKE_LOCK,
					WifiApToggle8.PROP_WIFI_AP_WIFI_STATE,
					"~oldNotificationVolume",
					"_mobileTrafficResetPoint",
					"_mobileTrafficCurrent",
					"_mobileTrafficEarlier",
					"_wifiTrafficResetPoint",
					"_wifiTrafficCurrent",
					"_wifiTrafficEarlier",
					BatteryTimeType.PREF_POWER_CONNECTED_TS,
					BatteryTimeType.PREF_POWER_DISCONNECTED_TS,
					BatteryCurrentType.PREF_LAST_LEVEL_TS,
					BatteryCurrentType.PREF_LAST_LEVEL_VALUE,
					BatteryCurrentType.PREF_LAST_LEVEL_VALUE,
					RecentApplicationType.PREF_LAST_INDEX }));
		}

		@Override
		public boolean accept(String key) {
			// Every key not listed in the constructor is accepted.
			return !ignoreKeys.contains(key);
		}

	}

	@Override
	public boolean onCreate() {
		Utils.logI("Elixir Widget Provider created");
		// Returning true reports a successful load. No state is prepared here, because each
		// request builds its own cursor or filter.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// An unmatched URI is logged and yields a null type.
		switch (uriMatcher.match(uri)) {
		case ID_PREFERENCES:
			return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/preferences";
		case ID_WIDGETS:
			return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/widgets";
		default:
			Utils.logW("No match for uri: " + uri);
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection, arguments and sort order are ignored, so the columns are always
		// the fixed ones of each cursor. An unmatched URI returns null.
		switch (uriMatcher.match(uri)) {
		case ID_PREFERENCES:
			return getPreferences();
		case ID_WIDGETS:
			return getWidgets();
		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// An unmatched URI falls through to return 0, meaning nothing was updated.
		switch (uriMatcher.match(uri)) {
		case ID_PREFERENCES:
			return setPreferences(values);
		case ID_WIDGETS:
			return setWidgets(values);
		}
		return 0;
	}

	/**
	 * Each entry of the filtered string map becomes one row with the columns "key" and "value".
	 */
	protected MatrixCursor getPreferences() {
		MatrixCursor result = new MatrixCursor(new String[] { "key", "value" });

		BackupPreferencesFilter filter = new BackupPreferencesFilter();
		for (Map.Entry<String, String> e : PreferencesUtil.convertToStringMap(getContext(), filter).entrySet()) {
			result.addRow(new Object[] { e.getKey(), e.getValue() });
		}

		return result;
	}

	/**
	 * Each ContentValues entry is copied into a Properties object and handed to
	 * PreferencesUtil.restoreFrom together with the filter. The result is values.size(), the
	 * number of entries supplied, whatever the filter dropped.
	 */
	protected int setPreferences(ContentValues values) {
		BackupPreferencesFilter filter = new BackupPreferencesFilter();

		Properties properties = new Properties();
		for (Map.Entry<String, Object> e : values.valueSet()) {
			properties.put(e.getKey(), e.getValue());
		}

		PreferencesUtil.restoreFrom(getContext(), filter, properties);
		// The restored values may change the per-size "widget<cols>x<rows>EnabledPref" flags, so
		// the provider components are re-enabled or disabled to match them.
		SettingsWidgetActivity.setWidgetProviderEnabledSettings(getContext());

		return values.size();
	}

	/**
	 * Returns one row per app widget id, with the id as a decimal string and the settings as text.
	 * An id whose content is empty, or whose files fail to read, is left out. Its exception is
	 * logged and the loop goes on.
	 */
	protected MatrixCursor getWidgets() {
		MatrixCursor result = new MatrixCursor(new String[] { "id", "content" });

		Set<Integer> ids = WidgetType.APPWIDGET.getWidgetIds(getContext());
		for (int id : ids) {
			try {
				File nonBackup = WidgetType.APPWIDGET.getWidgetFile(getContext(), id, false);
				File backup = WidgetType.APPWIDGET.getWidgetFile(getContext(), id, true);

				String content = null;

				// The backup file's text is returned as stored. Only when it is missing is the
				// non-backup file loaded and serialized to JSON.
				if (backup.exists()) {
					content = IOUtils.readFile(backup);
				} else if (nonBackup.exists()) {
					WidgetSettings settings = WidgetSettings.load(getContext(), nonBackup, false);
					content = new JsonSerializer().writeToString(getContext(), ElixirSerializeObjectMapper.INSTANCE, settings);
				}

				if (Utils.notEmpty(content))
					result.addRow(new Object[] { Integer.toString(id), content });
			} catch (Exception e) {
				Utils.log(e);
			}
		}
		return result;
	}

	/**
	 * Each key must be a widget id in decimal and each value a settings string. A key that does
	 * not parse, or a value that is not a String, throws. That error is handled for that entry
	 * alone, and the loop continues. The method returns values.size() even when some entries fail.
	 */
	protected int setWidgets(ContentValues values) {
		for (Map.Entry<String, Object> e : values.valueSet()) {
			try {
				int id = Integer.parseInt(e.getKey());
				String content = (String) e.getValue();
				File backup = WidgetType.APPWIDGET.getWidgetFile(getContext(), id, true);

				// Parsing comes first, so content that cannot be loaded throws before any file is
				// written. The parsed size also decides the target file.
				WidgetSettings settings = WidgetSettings.load(getContext(), new ByteArrayInputStream(content.getBytes("UTF-8")), true);

				if (backup.exists()) {
					WidgetSettings backupSettings = WidgetSettings.load(getContext(), backup, true);
					// An existing backup is overwritten only when it has the same size as the
					// incoming settings. Otherwise a new file is written and the old one is kept.
					if (!backupSettings.size.equals(settings.size))
						backup = null;
				} else {
					backup = null;
				}

				if (backup == null) {
					File dir = IOUtils.getExternalDirectory(getContext(), "widget-backup", true);
					// The editor's restore reads a backup as JSON only when its name ends in ".json".
					backup = new File(dir, "__" + settings.size.toString() + "_" + id + "__.json");
				}

				// The finally block closes the stream even when the writer fails part-way.
				OutputStream os = new FileOutputStream(backup);
				try {
					OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
					writer.write(content);
					writer.close();
				} finally {
					os.close();
				}
			} catch (Throwable ex) {
				Utils.handleError(getContext(), ex, true, false);
			}
		}

		// Runs once after all entries, so widgets redraw from the new files rather than from
		// cached data.
		WidgetCache.clearAll();
		WidgetUtil.startWidgetUpdateService(getContext(), WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, true);

		return values.size();
	}

	/**
	 * Wraps a single int in a one-column, one-row cursor named "value".
	 */
	protected MatrixCursor createCursor(int result) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "value" });
		cursor.addRow(new Object[] { result });
		return cursor;
	}

}
