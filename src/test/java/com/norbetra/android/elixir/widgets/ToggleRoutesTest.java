/*
 * Drives taps on a 4x1 widget's first slot the way the home screen does. The slot's button is
 * clicked, and every service it starts is run in turn, with the main looper idled after each. Each
 * test places the widget with one slot type and saves both settings files. It draws the widget at
 * FORCE_TOTAL, taps, and then checks the slot's visible text, the toast, the activity started, or
 * a system setting. Static caches and listeners are reset before each test so that no state from
 * an earlier application remains.
 */
package com.norbetra.android.elixir.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widget.provider.Widget4x1Provider;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.menu.MobileTrafficMenuActivity;
import com.norbetra.android.elixir.widgets.menu.ToggleLevelsActivity;
import com.norbetra.android.elixir.widgets.types.MobileTrafficType;
import com.norbetra.android.elixir.widgets.types.RingerModeToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenTimeoutToggleType;
import com.norbetra.android.elixir.widgets.types.SpeakerphoneToggleType;
import com.norbetra.android.elixir.widgets.types.WifiSelectorToggleType;
import com.norbetra.android.elixir.widgets.types.WifiToggleType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/**
 * A tap on a widget slot, sent as the widget sends it (the slot's PendingIntent), through
 * ToggleService to each kind of end: the toggle's new state, its settings, a level screen, a
 * selector screen and a slot menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ToggleRoutesTest {

    /**
     * The manager is shared by placeWidget, which stores the new widgetId, and by shown and tap,
     * which read the widget's views through that id.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private int widgetId;

    /**
     * Runs before every test, so the statics reset here start empty in each one.
     */
    @Before
    public void device() {
        // A new process: no cached widgets and no listener bound to an earlier test's application.
        WidgetCache.clearAll();
        // Both statics are reset by reflection, so listeners registered against an earlier test's
        // application cannot receive this test's broadcasts.
        ReflectionHelpers.setStaticField(WidgetUtil.class, "autoBroadcastListener", null);
        ReflectionHelpers.setStaticField(WidgetBroadcastReceiver.class, "listeners", new HashSet<Object>());
        // AsyncTask work runs inline on the calling thread, so its effects are visible as soon as
        // runServices returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The device has been up for an hour.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    /** Places a 4x1 widget whose first slot is the given one, as the editor saves it, and draws it. */
    private void placeWidget(SlotData slot) throws Exception {
        // The widget is created with the 4x1 layout, which holds the slot_1_1 views read below.
        widgetId = shadowOf(manager).createWidget(Widget4x1Provider.class, R.layout.appwidget_layout_4x1);
        WidgetData widgetData = new WidgetData(new WidgetId(WidgetType.APPWIDGET, widgetId), WidgetSize.SIZE_4x1);
        WidgetSettings settings = new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_4x1);
        // Only the first slot is set; the other slots keep the defaults of a new WidgetSettings.
        settings.slots[0] = slot;
        // Both files are written, true and false as in the editor, so the update service finds
        // whichever file it reads.
        settings.save(app, widgetData.getWidgetFile(app, true), true);
        settings.save(app, widgetData.getWidgetFile(app, false), false);
        // FORCE_TOTAL redraws the whole widget, so the first slot shows its state before the first
        // assertion.
        WidgetUtil.startWidgetUpdateService(app, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, true);
        runServices();
    }

    private SlotData slot(SlotType<?> type) {
        // Passing null asks the type for its default parameters.
        return new SlotData(app, type, type.getParameters(app, null));
    }

    /** The texts the home screen shows in the first slot. */
    private String shown() {
        // Visible texts are joined with spaces and then trimmed, so a slot with one text yields
        // exactly that text.
        StringBuilder texts = new StringBuilder();
        collect(shadowOf(manager).getViewFor(widgetId).findViewById(R.id.slot_1_1), texts);
        return texts.toString().trim();
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped together with all of its children, so texts inside a hidden
        // group never count.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The user taps the first slot; the system runs the services it starts. */
    private void tap() throws Exception {
        // Clicking the slot's button fires its PendingIntent, which records the service start that
        // runServices then runs.
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.slot_1_1_button).performClick();
        runServices();
    }

    /** Runs this app's started services as the system does, ToggleService on its worker. */
    private void runServices() throws Exception {
        // Runs recorded starts until none remain, because a service or a broadcast it sends can
        // start further services. ToggleService is run through handleIntent as an IntentService;
        // other services are created and given one start command.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(ToggleService.class.getName()))
                Robolectric.buildIntentService(ToggleService.class, intent).create().handleIntent();
            else
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, 1);
            // Idling after each service delivers broadcasts it sent, such as the toggle's state
            // change, before the next start is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Activity openStartedActivity() throws Exception {
        // The intent must name its component; the activity is built from that class and set up,
        // then the looper is idled.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The system's settings app answers the action. */
    private void addSettingsScreen(String action) {
        // Registering a resolve entry for the action makes the settings intent resolvable, so the
        // code under test can start it.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = action;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), settingsApp);
    }

    /** Taps the row whose text starts with the given text. */
    private void tapRow(ListView list, String text) {
        // Builds each row's text with collect and clicks the first row whose text starts with the
        // prefix. It throws when no row matches, so a missing entry fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), row);
            if (row.toString().startsWith(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void speakerphoneTapSetsTheStateAndTheWidgetShowsIt() throws Exception {
        placeWidget(slot(SpeakerphoneToggleType.INSTANCE));
        // The freshly drawn speakerphone slot shows the off text.
        assertEquals(app.getString(R.string.boolean_off), shown());

        tap();

        assertEquals(app.getString(R.string.toggle_turning_on), ShadowToast.getTextOfLatestToast());
        // The toggle's broadcast came back through WidgetBroadcastReceiver, which redrew the slot.
        assertEquals(app.getString(R.string.boolean_on), shown());
    }

    @Test
    public void wifiTapOpensTheWifiSettings() throws Exception {
        addSettingsScreen(Settings.ACTION_WIFI_SETTINGS);
        placeWidget(slot(WifiToggleType.INSTANCE));

        tap();
        shadowOf(Looper.getMainLooper()).idle();

        // From API 29 an app cannot switch Wi-Fi itself.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Wi-Fi itself is still on, since the tap only opened the settings.
        assertTrue(Toggles.getWifiToggle(app).isOn());
    }

    @Test
    public void screenTimeoutTapOpensItsLevelsAndAppliesOne() throws Exception {
        SlotData slot = slot(ScreenTimeoutToggleType.INSTANCE);
        // With open_dialog set, the tap opens the levels screen instead of switching the state
        // directly.
        slot.getParameterValues().getParameterValues().put("open_dialog", true);
        placeWidget(slot);

        tap();
        Activity levels = openStartedActivity();
        assertTrue(levels instanceof ToggleLevelsActivity);
        ListView list = (ListView) levels.findViewById(R.id.content);
        // The level screen offers four timeout rows.
        assertEquals(4, list.getAdapter().getCount());
        tapRow(list, StringUtil.getTimeoutString(app, DateUtils.MINUTE_IN_MILLIS, true, true, true));

        // The one-minute row writes 60000 ms, that is 60 × 1000, to SCREEN_OFF_TIMEOUT.
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(levels.isFinishing());
    }

    @Test
    public void ringerModeScreenOpensTheSoundSettingsForSilentWithoutAccess() throws Exception {
        addSettingsScreen(Settings.ACTION_SOUND_SETTINGS);
        SlotData slot = slot(RingerModeToggleType.INSTANCE);
        slot.getParameterValues().getParameterValues().put("open_dialog", true);
        placeWidget(slot);

        tap();
        Activity screen = openStartedActivity();
        tapRow((ListView) screen.findViewById(R.id.content), app.getString(R.string.audio_ringermode_state_silent));

        // Without Do Not Disturb access, as from the widget: the settings open, no error shows.
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // No dialog of any kind was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wifiSelectorTapListsTheNetworksInReachAndJoinsTheChosenOne() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Three networks are configured, but the scan sees only home and office. Cafe is out of
        // reach and gets no row, so the list holds home, office and turn off.
        wifi.addNetwork(network("home", WifiConfiguration.Status.CURRENT));
        int office = wifi.addNetwork(network("office", WifiConfiguration.Status.ENABLED));
        wifi.addNetwork(network("cafe", WifiConfiguration.Status.ENABLED));
        shadowOf(wifi).setScanResults(Arrays.asList(scan("home", -50), scan("office", -70)));
        addSettingsScreen(Settings.ACTION_WIFI_SETTINGS);
        placeWidget(slot(WifiSelectorToggleType.INSTANCE));

        tap();
        Activity selector = openStartedActivity();
        ListView list = (ListView) selector.findViewById(R.id.content);
        // The networks both configured and in reach, the current one first, and "turn off".
        assertEquals(3, list.getAdapter().getCount());
        tapRow(list, "home");
        // Tapping the current network enables nothing.
        assertNull(shadowOf(wifi).getLastEnabledNetwork());
        tapRow(list, "office");
        // The office network is enabled by its id from addNetwork, and the second element true
        // means the other networks are disabled.
        assertEquals(Pair.create(office, true), shadowOf(wifi).getLastEnabledNetwork());
        assertTrue(selector.isFinishing());

        // Turning Wi-Fi off is the system's own from API 29: its settings open.
        tap();
        selector = openStartedActivity();
        list = (ListView) selector.findViewById(R.id.content);
        tapRow(list, app.getString(R.string.wifi_selector_turn_wifi_off));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The latest dialog exists but is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static WifiConfiguration network(String ssid, int status) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.status = status;
        // WifiConfiguration keeps a plain SSID in quotes, while the scan result's SSID below is
        // unquoted; the selector has to match the two forms.
        configuration.SSID = "\"" + ssid + "\"";
        return configuration;
    }

    private static ScanResult scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        return result;
    }

    @Test
    public void mobileTrafficMenuSetsAndResetsTheCount() throws Exception {
        // Received 3 × 1024 × 1024 plus sent 1024 × 1024 bytes is 4 MiB, which the slot shows as
        // 4MB.
        ShadowTrafficStats.setMobileRxBytes(3 * 1024 * 1024);
        ShadowTrafficStats.setMobileTxBytes(1024 * 1024);
        placeWidget(slot(MobileTrafficType.INSTANCE));
        assertEquals("4MB", shown());

        tap();
        Activity menu = openStartedActivity();
        assertTrue(menu instanceof MobileTrafficMenuActivity);
        ((EditText) menu.findViewById(R.id.value)).setText("2");
        ((Spinner) menu.findViewById(R.id.unit)).setSelection(1);
        ((MobileTrafficMenuActivity) menu).onModify(null);
        runServices();
        assertEquals("2MB", shown());

        // The reset action is broadcast directly, and the services it starts are run before the
        // slot shows -.
        app.sendBroadcast(new Intent(MobileTrafficType.INSTANCE.getActionReset()));
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
        assertEquals("-", shown());
    }

    @Test
    public void brightnessStepsToTheNextValidLevelAndWrapsAround() throws Exception {
        // In the list, only numbers from 0 to 100 count as levels, so here the levels are 25 and
        // 75. From state -1 the next state is 25, 25 steps to 75, and 75 wraps to -1.
        Toggle toggle = Toggles.getBrightnessToggle(app, "auto 25 dim 150 75");
        toggle.setState(-1, null);
        assertEquals(25, toggle.getNextState(null));
        toggle.setState(25, null);
        // Words and values over 100 are no levels.
        assertEquals(75, toggle.getNextState(null));
        toggle.setState(75, null);
        assertEquals(-1, toggle.getNextState(null));
        // A brightness that is no level starts the list again.
        toggle.setState(40, null);
        // 40 is not in the list, so stepping from it restarts at -1.
        assertEquals(-1, toggle.getNextState(null));
        // A list with no numeric level steps to 100.
        assertEquals(100, Toggles.getBrightnessToggle(app, "dim").getNextState(null));
    }
}
