/*
 * Drives WidgetConfigureActivity under Robolectric by clicking its views, then checks what was
 * stored for each widget and how the home-screen widget renders. Each test writes one or more
 * widgets with addWidget, opens the editor on one with openEditor, and works through its menus
 * with choose, goMenu and parameterScreen. setUp runs AsyncTask background work inline, and idle
 * drains the main looper after each step, so assertions see finished work. Results are read back
 * through saved, which builds a fresh WidgetData for the id, and through render, which runs the
 * queued update services before fetching the widget's view.
 */
package com.norbetra.android.elixir.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbetra.android.elixir.widget.Launch;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widget.WidgetConfigureActivity;
import com.norbetra.android.elixir.widget.provider.Widget1x1Provider;
import com.norbetra.android.elixir.widget.provider.Widget2x1Provider;
import com.norbetra.android.elixir.widget.provider.Widget3x1Provider;
import com.norbetra.android.elixir.widgets.action.PickActionActivity;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.params.ColorActivity;
import com.norbetra.android.elixir.widgets.params.ListActivity;
import com.norbetra.android.elixir.widgets.params.NumberActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.StringActivity;
import com.norbetra.android.elixir.widgets.types.EmailType;
import com.norbetra.android.elixir.widgets.types.HideType;
import com.norbetra.android.elixir.widgets.types.InternalStorageType;
import com.norbetra.android.elixir.widgets.types.ScreenFilterToggleType;
import com.norbetra.android.elixir.widgets.types.TimeType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.util.IOUtils;
import com.quietlycoding.android.picker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * The widget editor in WidgetConfigureActivity, tapped as a user does: each change lands in the
 * widget's settings file and the next render of the home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launch.NoTethering.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetEditorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager creates the widget ids and hands back each widget's rendered
     * view.
     */
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * The editor activity under test, set by openEditor; every helper that clicks its views needs
     * openEditor to have run first.
     */
    private Activity editor;

    @Before
    public void setUp() {
        // The backup test writes into the external widget-backup directory, which needs external
        // storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs each AsyncTask's background part at once on the calling thread, so it has finished
        // before the next step; what it posts to the main thread still waits until idle runs.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /**
     * Creates an app widget through the shadow manager and stores settings under its id, so the
     * editor finds an existing widget. Slot types fill the slots from index 0 in the order given,
     * and the remaining slots stay as WidgetData created them; more types than slots throws
     * ArrayIndexOutOfBoundsException.
     */
    private int addWidget(Class<?> provider, int layout, WidgetSize size, String name, SlotType<?>... slotTypes) throws Exception {
        int id = shadowOf(manager).createWidget(provider.asSubclass(android.appwidget.AppWidgetProvider.class), layout);
        WidgetData data = new WidgetData(new WidgetId(WidgetType.APPWIDGET, id), size);
        data.settings.name = name;
        for (int i = 0; i < slotTypes.length; i++)
            data.settings.slots[i] = new SlotData(app, slotTypes[i]);
        data.settings.save(app, data.getWidgetFile(app, true), true);
        return id;
    }

    private void openEditor(int widgetId) {
        // The widget id travels as EXTRA_APPWIDGET_ID, as a launcher sends it; setup() takes the
        // activity through create, start and resume, and idle then runs what those steps posted.
        editor = Robolectric.buildActivity(WidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        idle();
    }

    private WidgetSettings saved(int widgetId) throws Exception {
        // Builds a new WidgetData for the id and returns its settings, so assertions check what
        // the data layer holds for the widget rather than the editor's fields.
        return new WidgetData(app, new WidgetId(WidgetType.APPWIDGET, widgetId)).settings;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so dialogs, pop-ups and posted results exist
        // before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the pop-up menu the last tap opened. */
    private void choose(String text) {
        // Idling first lets the pop-up that the previous tap queued actually show before it is
        // looked up.
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The menu's rows are in the pop-up's popup_content list; entries that are not TextItems
        // are skipped.
        ListView list = (ListView) popup.getContentView().findViewById(R.id.popup_content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Matches the displayed text exactly; only the first matching entry is tapped.
            if (item instanceof TextItem && ((TextItem) item).text.toString().equals(text)) {
                // performItemClick needs a row view, so the adapter builds one; position and id
                // are both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // A missing entry fails the test with the text it looked for instead of doing nothing.
        throw new AssertionError("no menu entry " + text);
    }

    private void goMenu(int text) {
        // The go icon opens the editor's pop-up menu; the entry is then picked by its string
        // resource.
        editor.findViewById(R.id.icon_go).performClick();
        choose(app.getString(text));
    }

    private void save() {
        editor.findViewById(R.id.button_save).performClick();
        idle();
    }

    /** The home screen's view of the widget after the services the app started have run. */
    private View render(int widgetId) {
        Intent intent;
        // Each started-service intent is taken off the queue and run in a freshly built
        // WidgetUpdateService; services started during these runs join the queue and are picked up
        // by the same loop. startCommand gets flags 0 and start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            Robolectric.buildService(WidgetUpdateService.class, intent).create().startCommand(0, 1);
        idle();
        // Returns the view the shadow manager built from the widget's latest RemoteViews.
        return shadowOf(manager).getViewFor(widgetId);
    }

    /** Long-presses a slot, taps "Set <parameter>" and returns the screen that opened. */
    private <T extends Activity> T parameterScreen(int slotButton, int parameter, Class<T> screen) {
        // A long press opens the slot's menu, whose entry is the set-parameter string filled with
        // the parameter's name.
        editor.findViewById(slotButton).performLongClick();
        choose(app.getString(R.string.widgeteditor_set_parameter, app.getString(parameter)));
        // The screen is only recorded, not started, so after checking its class it is built here
        // from the same intent.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
        idle();
        // Kept for handBack, which must follow this call.
        lastRequest = request;
        return activity;
    }

    /**
     * Shared between parameterScreen and handBack: the request of the parameter screen opened
     * last.
     */
    private ShadowActivity.IntentForResult lastRequest;

    private void handBack(Activity screen) {
        idle();
        // The screen must have finished itself, as its OK handler does, or there is no result to
        // return.
        assertTrue(screen.isFinishing());
        // Passing the original request intent lets the editor's result handler get the request
        // code it asked with.
        shadowOf(editor).receiveResult(lastRequest.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void unsavedChangesAreSavedOnSwitchingWidgetsAndRendered() throws Exception {
        // Two widgets of different sizes give the selector another widget to switch to.
        int first = addWidget(Widget2x1Provider.class, R.layout.appwidget_layout_2x1, WidgetSize.SIZE_2x1, "first");
        int second = addWidget(Widget1x1Provider.class, R.layout.appwidget_layout_1x1, WidgetSize.SIZE_1x1, "second");
        openEditor(first);

        // Two unsaved edits: the first slot is hidden, and a click on the label-shadow box turns
        // labelShadow to false, as checked below.
        editor.findViewById(R.id.slot_1_1_button).performLongClick();
        choose(app.getString(R.string.widgeteditor_hide_slot));
        ((CheckBox) editor.findViewById(R.id.labels_shadow)).performClick();

        // Choosing the other widget asks whether to save the changes first.
        editor.findViewById(R.id.selector).performClick();
        // The selector's entry is found by the WidgetData's toString, the same text the selector
        // lists.
        choose(WidgetCache.getWidgetData(app, new WidgetId(WidgetType.APPWIDGET, second), false).toString());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.widgeteditor_save_confirmation), shadowOf(prompt).getMessage().toString());
        // The positive button saves the first widget before the editor loads the second, whose
        // name then fills the name field.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("second", ((EditText) editor.findViewById(R.id.widget_name)).getText().toString());

        // Read back after the switch: the edits reached the first widget's settings although save
        // was never pressed.
        WidgetSettings settings = saved(first);
        assertTrue(settings.slots[0].isType(HideType.INSTANCE));
        assertFalse(settings.labelShadow);
        // Rendering runs the update services the save started; the hidden slot is not visible, and
        // with the shadow off the no-shadow bottom text view is the one shown.
        View widget = render(first);
        assertNotEquals(View.VISIBLE, widget.findViewById(R.id.slot_1_1).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.slot_3_1_text_bottom_noshadow).getVisibility());
    }

    @Test
    public void backupIsRestoredAndDeleted() throws Exception {
        // The name holds a space and an asterisk to check how backup file names are formed;
        // TimeType in the first slot is what the restore must bring back.
        int id = addWidget(Widget3x1Provider.class, R.layout.appwidget_layout_3x1, WidgetSize.SIZE_3x1, "My widget*1", TimeType.INSTANCE);
        int other = addWidget(Widget1x1Provider.class, R.layout.appwidget_layout_1x1, WidgetSize.SIZE_1x1, "other");
        openEditor(id);

        goMenu(R.string.widgeteditor_backup);
        File backups = IOUtils.getExternalDirectory(app, "widget-backup", false);
        // Backing up writes two files named from the size and the widget name: "My widget*1" is
        // expected as "3x1_My_widgetx1", with the space as an underscore and the asterisk as x,
        // plus a copy with the .json suffix.
        assertEquals(Arrays.asList("3x1_My_widgetx1", "3x1_My_widgetx1.json"), sorted(backups.list()));

        // Clearing the slots first makes the restore visible: only the backup can put TimeType
        // back into the first slot.
        goMenu(R.string.widgeteditor_clear_slots);
        goMenu(R.string.widgeteditor_restore);
        // The restore dialog lists the backups; its first item is taken.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // The restored values are a change: choosing another widget asks to save them.
        editor.findViewById(R.id.selector).performClick();
        choose(WidgetCache.getWidgetData(app, new WidgetId(WidgetType.APPWIDGET, other), false).toString());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.widgeteditor_save_confirmation), shadowOf(prompt).getMessage().toString());
        // Saving on the switch writes the restored values, so the first slot is TimeType again.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(saved(id).slots[0].isType(TimeType.INSTANCE));

        // Deleting asks twice: first which backup, then for a confirmation.
        goMenu(R.string.widgeteditor_delete_backup);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // One of the two backup files is left after the deletion.
        assertEquals(1, backups.list().length);
    }

    private static java.util.List<String> sorted(String[] names) {
        // File.list gives no order, so the names are sorted in place before comparing them with
        // the expected list.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void parameterScreensFromTheSlotMenuSetTheSlot() throws Exception {
        // The email slot's account parameter lists the device's accounts, so one is added for its
        // list screen to show.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.org", "com.google"));
        // Slot 0 holds internal storage, slot 1 the screen-filter toggle and slot 2 email; each
        // parameter below is set through its own screen.
        int id = addWidget(Widget3x1Provider.class, R.layout.appwidget_layout_3x1, WidgetSize.SIZE_3x1, "params",
                InternalStorageType.INSTANCE, ScreenFilterToggleType.INSTANCE, EmailType.INSTANCE);
        openEditor(id);

        NumberActivity number = parameterScreen(R.id.slot_1_1_button, R.string.param_max_characters, NumberActivity.class);
        ((NumberPicker) number.findViewById(R.id.value)).setCurrent(7);
        // Calls the screen's OK handler directly; handBack then returns the picked 7 to the
        // editor.
        number.ok(null);
        handBack(number);

        PickActionActivity pick = parameterScreen(R.id.slot_1_1_button, R.string.param_onclick, PickActionActivity.class);
        ListView actions = (ListView) pick.findViewById(R.id.content);
        // The row at index 1 is expected to be the update-widget action; the label check fails the
        // test if the order of actions changes.
        View updateWidget = actions.getAdapter().getView(1, null, actions);
        assertEquals(app.getString(R.string.action_update_widget), ((TextView) updateWidget.findViewById(R.id.text)).getText().toString());
        actions.performItemClick(updateWidget, 1, 1);
        handBack(pick);

        Activity colour = parameterScreen(R.id.slot_2_1_button, R.string.param_screenfilter_color, ColorActivity.class);
        // The colour screen shows its picker as a dialog; accepting it unchanged returns the value
        // asserted below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        handBack(colour);

        StringActivity text = parameterScreen(R.id.slot_2_1_button, R.string.param_label, StringActivity.class);
        ((EditText) text.findViewById(R.id.value)).setText("Filter");
        text.ok(null);
        handBack(text);

        // A multiple choice with a single account still waits for the tick and OK.
        ListActivity accounts = parameterScreen(R.id.slot_3_1_button, R.string.param_google_accounts, ListActivity.class);
        assertFalse(accounts.isFinishing());
        ((ListView) accounts.findViewById(R.id.content)).setItemChecked(0, true);
        accounts.ok(null);
        handBack(accounts);

        // Only the save button writes these parameter values; saved then reads them back by key.
        save();
        WidgetSettings settings = saved(id);
        ParameterValues storage = settings.slots[0].getParameterValues();
        // Null as the default makes a missing key fail the comparison instead of passing with some
        // other value.
        assertEquals(Integer.valueOf(7), storage.getIntParameter("max_characters", null));
        assertTrue(storage.getParameter("onclick") instanceof UpdateWidgetAction);
        ParameterValues filter = settings.slots[1].getParameterValues();
        assertEquals(Integer.valueOf(0x7f000000), filter.getIntParameter("color", null));
        assertEquals("Filter", filter.getStringParameter("label", null));
        assertEquals(Arrays.asList("me@example.org"), settings.slots[2].getParameterValues().getStringListParameter("google_accounts"));
        // The rendered widget shows the new label in slot 2's bottom text.
        View widget = render(id);
        assertEquals("Filter", ((TextView) widget.findViewById(R.id.slot_2_1_text_bottom)).getText().toString());
    }

    @Test
    public void donatorsOnlyParameterOffersTheDonationInstead() throws Exception {
        int id = addWidget(Widget1x1Provider.class, R.layout.appwidget_layout_1x1, WidgetSize.SIZE_1x1, "gate", TimeType.INSTANCE);
        openEditor(id);

        editor.findViewById(R.id.slot_1_1_button).performLongClick();
        // The label-colour parameter of the time slot is one that only donators may set.
        choose(app.getString(R.string.widgeteditor_set_parameter, app.getString(R.string.param_label_color)));
        // No parameter screen starts; a donation dialog with its text and a buy button appears
        // instead.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        AlertDialog donation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_for_donators_text), ((TextView) shadowOf(donation).getView()).getText().toString());
        assertEquals(app.getString(R.string.button_buy), donation.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
