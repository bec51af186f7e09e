package com.norbetra.android.elixir.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.TetheringManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.widget.provider.Widget4x1Provider;
import com.norbetra.android.elixir.widgets.SlotTypeActivity;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as the launcher does and shows each screen (the README's start command,
 * {@code mvn -q test -Dtest=Launch}). This class does the host's part only: the launcher, the home
 * screen that adds and draws a widget, the user's taps and the system running started services.
 * Each screen goes to target/NAME.png and its title and texts to the output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Launch.NoTethering.class)
public class Launch {

    /**
     * A device without tethering. Robolectric has no tethering service, so the hidden calls of the
     * USB tethering toggle would wait 60 s each for its answer.
     */
    @Implements(TetheringManager.class)
    public static class NoTethering {
        @Implementation
        protected boolean isTetheringSupported() {
            return false;
        }

        @Implementation
        protected String[] getTetherableUsbRegexs() {
            return new String[0];
        }

        @Implementation
        protected String[] getTetherableIfaces() {
            return new String[0];
        }

        @Implementation
        protected String[] getTetheredIfaces() {
            return new String[0];
        }

        @Implementation
        protected String[] getTetheringErroredIfaces() {
            return new String[0];
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Before
    public void device() {
        // A new process: no widgets cached from an earlier test.
        WidgetCache.clearAll();
        // Background tasks run at once; their results come on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The battery: 80 %, not charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
    }

    @Test
    public void launch() throws Exception {
        Activity launched = startFromLauncher();
        String shown = show("1-launcher", launched.getWindow().getDecorView(), launched.getTitle());
        assertTrue(shown.contains(app.getString(R.string.widgets_nowidgets_text1_ics)));
        launched.findViewById(R.id.icon_configure).performClick();
        System.out.println("   configure icon opens " + shadowOf(launched).getNextStartedActivity().getComponent().getShortClassName());
        runServices();

        // The home screen adds a 4x1 widget and opens its configure activity.
        AppWidgetProviderInfo info = addWidget(Widget4x1Provider.class);
        int widgetId = manager.getAppWidgetIds(info.provider)[0];
        Activity editor = open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        chooseSlot(editor, R.id.slot_1_1_button, R.string.slottype_battery);
        chooseSlot(editor, R.id.slot_2_1_button, R.string.slottype_time, R.string.time_format_24h);
        chooseSlot(editor, R.id.slot_3_1_button, R.string.toggle_wifi, R.string.wifi_label_state);
        chooseSlot(editor, R.id.slot_4_1_button, R.string.slottype_application, R.string.app_name);
        show("2-editor", editor.getWindow().getDecorView(), editor.getTitle());

        // Create: the editor saves the widget and hands it back to the home screen, which draws it.
        editor.findViewById(R.id.button_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        WidgetData widgetData = new WidgetData(new WidgetId(WidgetType.APPWIDGET, widgetId), WidgetSize.SIZE_4x1);
        assertTrue(widgetData.getWidgetFile(app, true).exists() && widgetData.getWidgetFile(app, false).exists());
        runServices();
        View widget = shadowOf(manager).getViewFor(widgetId);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout cells = new FrameLayout(home);
        cells.addView(widget, new FrameLayout.LayoutParams(320, 100));
        home.setContentView(cells);
        shadowOf(Looper.getMainLooper()).idle();
        shown = show("3-home-screen", widget, "widget " + widgetId + " (4x1)");
        assertTrue(shown.matches("(?s)\\s*80%\\s+\\d\\d:\\d\\d\\s+on\\s+" + app.getString(R.string.app_name) + "\\s*"));

        // The launcher again: with a widget it opens the editor on it.
        launched = startFromLauncher();
        Intent next = shadowOf(launched).getNextStartedActivity();
        System.out.println("== launcher again: finishing " + launched.isFinishing() + ", opens " + next.getComponent().getShortClassName());
        assertTrue(launched.isFinishing());
        editor = open(next);
        shown = show("4-launcher-again", editor.getWindow().getDecorView(), editor.getTitle());
        assertTrue(shown.contains("80%"));
    }

    protected Activity startFromLauncher() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo main = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        return open(launcher.setClassName(main.packageName, main.name));
    }

    protected Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Adds a widget of the provider with the info its manifest meta-data gives, as a home screen does. */
    protected AppWidgetProviderInfo addWidget(Class<? extends AppWidgetProvider> provider) throws Exception {
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA);
        XmlResourceParser xml = receiver.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (xml.getEventType() != XmlPullParser.START_TAG)
            xml.next();
        String android = "http://schemas.android.com/apk/res/android";
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        info.initialLayout = xml.getAttributeResourceValue(android, "initialLayout", 0);
        info.configure = new ComponentName(app.getPackageName(), xml.getAttributeValue(android, "configure"));
        shadowOf(manager).putWidgetInfo(shadowOf(manager).createWidget(provider, info.initialLayout), info);
        runServices();
        return info;
    }

    /**
     * Taps a slot of the editor's preview, picks the slot type by its label, answers each screen
     * the chooser opens for a mandatory parameter, and hands the chooser's result to the editor.
     */
    protected void chooseSlot(Activity editor, int slotButton, int... labels) throws Exception {
        editor.findViewById(slotButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(SlotTypeActivity.class, request.intent).setup().get();
        pick(chooser, labels[0]);
        for (int i = 1; i < labels.length; i++) {
            ShadowActivity.IntentForResult parameter = shadowOf(chooser).getNextStartedActivityForResult();
            Activity screen = open(parameter.intent);
            pick(screen, labels[i]);
            shadowOf(chooser).receiveResult(parameter.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        shadowOf(editor).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the screen's list that shows the label. */
    private void pick(Activity screen, int label) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(app.getString(label))) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services the app started, as the system does. */
    protected void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws the view to target/NAME.png and prints the title and the texts it shows. */
    private static String show(String name, View view, CharSequence title) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        System.out.println("== " + name + " (" + file + "): " + title + "\n" + texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
