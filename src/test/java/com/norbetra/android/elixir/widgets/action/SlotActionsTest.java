/*
 * Builds one 4x2 app widget whose slots 0 to 12 hold tap actions, stores it, renders it through
 * WidgetUpdateService, then clicks each slot's button in the rendered view. Each click fires the
 * PendingIntent behind the button, and the test checks the started activity or update service, log
 * output, the shadow activity manager or the Bluetooth state. Slots are built from stored
 * parameter maps with slot and onClick, or through pick, which walks PickActionActivity as a user
 * would. tap maps a slot index to its button id, and logged polls the log for lines that may
 * appear after the tap returns.
 */
package com.norbetra.android.elixir.widgets.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.util.ResourceUtil;
import com.norbetra.android.elixir.widget.Launch;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widget.WidgetConfigureActivity;
import com.norbetra.android.elixir.widget.provider.Widget4x2Provider;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.menu.ApplicationMenuActivity;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.params.ActionParameter;
import com.norbetra.android.elixir.widgets.params.ListActivity;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.elixir.widgets.types.AppLauncherType;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.elixir.widgets.types.ShortcutType;
import com.norbetra.android.elixir.widgets.types.UrlType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executor;

/**
 * Taps on a home-screen widget's slots: each stored action runs from the PendingIntent the widget
 * holds and reaches its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launch.NoTethering.class)
public class SlotActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Package of the registered app that the start, stop and disable actions all point to.
     */
    private static final String NOTES = "org.example.notes";

    /**
     * Starts NOTES' Main activity under the label "Notes"; the same instance goes into several
     * slots and is what the picker is answered with.
     */
    private final StartApplicationWidgetAction notes = new StartApplicationWidgetAction("Notes", NOTES, NOTES + ".Main");

    /**
     * Set once the widget is created; tap looks up this widget's rendered view.
     */
    private int widgetId;

    /**
     * The slot gets the parameters its type declares, then the one value the test needs is put
     * straight into its raw map under key.
     */
    private SlotData slot(SlotType<?> type, String key, Object value) {
        SlotData slotData = new SlotData(app, type, type.getParameters(app, null));
        slotData.getParameterValues().getParameterValues().put(key, value);
        return slotData;
    }

    /**
     * An empty slot that does nothing but run its onclick action.
     */
    private SlotData onClick(WidgetAction action) {
        return slot(EmptyType.INSTANCE, "onclick", action);
    }

    /** The user picks the entry labelled labelRes for a slot's tap, and its next screen answers with result. */
    private WidgetAction pick(int labelRes, Intent result) {
        // The picker loads its list as AsyncTask work; running it inline and idling the main
        // looper fills the list before rows are read.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // The picker is opened with this parameter's own activity intent, and its result later
        // sets this parameter's value.
        ActionParameter onclick = new ActionParameter("onclick", R.string.param_onclick, Parameter.TYPE_OPTIONAL);
        PickActionActivity picker = Robolectric.buildActivity(PickActionActivity.class,
                onclick.getActivityIntent(app, new Parameters(onclick))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) picker.findViewById(R.id.content);
        // Every kind of action is offered, toggles too.
        boolean toggles = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a WidgetActionItem; toggles records whether any of them carries
            // a ToggleAction.
            toggles |= ((PickActionActivity.WidgetActionItem) list.getAdapter().getItem(i)).action instanceof ToggleAction;
            View row = list.getAdapter().getView(i, null, list);
            // Each row whose text equals the label is clicked; the click must start a screen for
            // result, or next below is null and the call fails.
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(app.getString(labelRes)))
                list.performItemClick(row, i, i);
        }
        assertTrue(toggles);
        ShadowActivity.IntentForResult next = shadowOf(picker).getNextStartedActivityForResult();
        // The next screen's answer reaches the picker as if that screen had returned RESULT_OK
        // with result, and the picker then sets its own result.
        shadowOf(picker).receiveResult(next.intent, Activity.RESULT_OK, result);
        // The picker's result intent becomes the parameter's value, which is returned as the
        // slot's action.
        onclick.setValueFromIntent(app, shadowOf(picker).getResultIntent());
        return onclick.getValue(app);
    }

    private void tap(int slotIndex) {
        // Slots run across seven columns: the column is slotIndex % 7 + 1 and the row slotIndex /
        // 7 + 1, so index 12 becomes slot_6_2_button and index 3 slot_4_1_button.
        String name = "slot_" + (slotIndex % 7 + 1) + "_" + (slotIndex / 7 + 1) + "_button";
        // The click fires the PendingIntent the rendered widget set on that button; idling then
        // runs what it started.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(ResourceUtil.getIdByName(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean logged(String message) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about five seconds in all, because the awaited line
        // may be logged after the tap returns; false if it never appears.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs())
                if (message.equals(item.msg))
                    return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void tappedSlotsRunTheirActions() throws Exception {
        // Widget data cached by earlier tests would otherwise be read instead of these settings.
        WidgetCache.clearAll();
        ComponentName notesMain = new ComponentName(NOTES, NOTES + ".Main");
        // Registers NOTES' Main with a launcher filter, so starting the app by package resolves to
        // this activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notesMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notesMain, launcher);
        // A single background process for NOTES gives the stop action a process to kill.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(NOTES, 4711, new String[] { NOTES });
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        // A 4x2 widget on the phantom layout; its slots cover indices 0 to 12.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget4x2Provider.class, R.layout.appwidget_layout_phantom);
        WidgetSettings settings = new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_4x2);
        settings.slots[0] = slot(AppLauncherType.INSTANCE, "application", notes);
        settings.slots[1] = slot(UrlType.INSTANCE, "url", "https://example.org/news");
        Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=harbour"));
        settings.slots[2] = slot(ShortcutType.INSTANCE, "onclick", new ShortcutValue(map, "Harbour", null, null));
        // Slot 3's start-application action is chosen in the picker, whose application screen
        // answers with notes.
        settings.slots[3] = onClick(pick(R.string.action_start_application, new Intent().putExtra(PickActionActivity.EXTRA_RESULT, notes)));
        settings.slots[4] = onClick(new StartActivityWidgetAction(null, null, new Intent(Settings.ACTION_WIFI_SETTINGS)));
        settings.slots[5] = onClick(new UpdateWidgetAction());
        settings.slots[6] = onClick(new UpdateWidgetsAction());
        settings.slots[7] = onClick(new ConfigureWidgetAction());
        StopApplicationAction stop = new StopApplicationAction();
        stop.getParameterValues().getParameterValues().put("application", notes);
        settings.slots[8] = onClick(stop);
        ExecuteShellCommandAction shell = new ExecuteShellCommandAction();
        // Without su the command runs in a plain shell, which works out 6*7, so the logged output
        // reads 42 apples.
        shell.getParameterValues().getParameterValues().put("su", false);
        shell.getParameterValues().getParameterValues().put("command", "echo $((6*7)) apples");
        settings.slots[9] = onClick(shell);
        // A shell action left with no command.
        settings.slots[10] = onClick(new ExecuteShellCommandAction());
        SlotData disabler = slot(AppLauncherType.INSTANCE, "application", notes);
        // disabler_mode makes this launcher slot open the application menu instead of starting the
        // app, as tap 11 shows.
        disabler.getParameterValues().getParameterValues().put("disabler_mode", true);
        settings.slots[11] = disabler;
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts on, so the picked off toggle has a state to change.
        bluetooth.enable();
        // The toggle's list screen answers with the item whose value is "0" and text "Off".
        settings.slots[12] = onClick(pick(R.string.toggle_bluetooth, new Intent().putExtra(ListActivity.EXTRA_RESULT, new ListItem("0", "Off"))));
        // Stored with the widget, read back by the update service that draws it.
        settings.save(app, WidgetType.APPWIDGET.getWidgetFile(app, widgetId, true), true);
        // Clearing the cache again makes the update service read the settings just written to the
        // widget file.
        WidgetCache.clearAll();
        // A run with a null id list at UPDATE_LEVEL_HIGH builds the RemoteViews and PendingIntents
        // that tap later clicks.
        Robolectric.buildService(WidgetUpdateService.class, WidgetUtil.generateWidgetUpdateIntent(app, (ArrayList<WidgetId>) null,
                WidgetUpdateService.UPDATE_LEVEL_HIGH, false)).create().startCommand(0, 1);
        // Empties the started-service queue without running anything, so each later
        // getNextStartedService returns only what a tap started.
        while (shadowOf(app).getNextStartedService() != null)
            ;

        tap(0);
        assertEquals(notesMain, shadowOf(app).getNextStartedActivity().getComponent());
        tap(1);
        Intent url = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals(Uri.parse("https://example.org/news"), url.getData());
        tap(2);
        assertEquals(map.getData(), shadowOf(app).getNextStartedActivity().getData());
        tap(3);
        assertEquals(notesMain, shadowOf(app).getNextStartedActivity().getComponent());
        tap(4);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        tap(5);
        Intent updateOne = shadowOf(app).getNextStartedService();
        // Updating one widget asks for a forced total update of just this widget's id.
        assertEquals(WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, updateOne.getIntExtra(WidgetUpdateService.EXTRA_UPDATE_LEVEL, 0));
        assertEquals(Collections.singletonList(new WidgetId(WidgetType.APPWIDGET, widgetId)),
                updateOne.getParcelableArrayListExtra(WidgetUpdateService.EXTRA_WIDGET_IDS));
        tap(6);
        // Updating all widgets sends no id list.
        assertNull(shadowOf(app).getNextStartedService().getExtras().get(WidgetUpdateService.EXTRA_WIDGET_IDS));

        tap(7);
        Intent configure = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetConfigureActivity.class.getName(), configure.getComponent().getClassName());
        // The configure screen is opened for this widget's id.
        assertEquals(widgetId, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // Through GlobalBroadcastReceiver: "am" is no program here, so the process list's
        // background process is killed.
        tap(8);
        assertTrue(logged("Execute sh: am force-stop " + NOTES));
        assertEquals(NOTES, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        tap(9);
        assertTrue(logged("OUT: 42 apples"));
        // The action without a command has no intent of its own: the tap refreshes the widget.
        tap(10);
        assertEquals(WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL,
                shadowOf(app).getNextStartedService().getIntExtra(WidgetUpdateService.EXTRA_UPDATE_LEVEL, 0));
        // The picked toggle "Bluetooth: off" switches Bluetooth off.
        tap(12);
        assertEquals(BluetoothAdapter.STATE_OFF, bluetooth.getState());

        // The application menu's Disable runs "pm" through su, which fails here (no such
        // program, or no su): the error is shown from the main thread.
        tap(11);
        Intent menu = shadowOf(app).getNextStartedActivity();
        Activity applicationMenu = Robolectric.buildActivity(ApplicationMenuActivity.class, menu).setup().get();
        ListView items = (ListView) applicationMenu.findViewById(R.id.content);
        // The dialog shown last before the click; the loop below waits until a newer one replaces
        // it.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 of the application menu is the Disable entry.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        // Polls up to 100 times, 50 ms apart, idling the main looper each round so the error
        // posted to it can show.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == progress; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The newer dialog, the error, must be on screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
