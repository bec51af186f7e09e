package com.norbetra.android.elixir.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.widget.provider.Widget4x1Provider;
import com.norbetra.android.elixir.widgets.SlotTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as the launcher does and shows each screen: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launch() throws Exception {
        // Background tasks run at once; their results come on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo main = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(main.activityInfo.packageName, main.activityInfo.name);
        Activity widgets = Robolectric.buildActivity(Class.forName(main.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        show("1-launcher", widgets.getWindow().getDecorView(), widgets.getTitle());
        runServices();

        // The home screen adds a 4x1 widget and opens the provider's configure activity for it.
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(Widget4x1Provider.class, R.layout.appwidget_layout_4x1);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, Widget4x1Provider.class);
        ResolveInfo configure = app.getPackageManager().queryIntentActivities(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName()), 0).get(0);
        info.configure = new ComponentName(configure.activityInfo.packageName, configure.activityInfo.name);
        shadowOf(manager).putWidgetInfo(widgetId, info);
        runServices();
        Intent configureIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity editor = Robolectric.buildActivity(Class.forName(info.configure.getClassName()).asSubclass(Activity.class), configureIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        chooseSlot(editor, R.id.slot_1_1_button, R.string.slottype_battery);
        chooseSlot(editor, R.id.slot_2_1_button, R.string.slottype_time);
        chooseSlot(editor, R.id.slot_3_1_button, R.string.toggle_wifi);
        chooseSlot(editor, R.id.slot_4_1_button, R.string.slottype_application);
        show("2-editor", editor.getWindow().getDecorView(), editor.getTitle());
    }

    /** Taps a slot of the editor's preview, picks the slot type by its label and hands the result back. */
    private void chooseSlot(Activity editor, int slotButton, int label) {
        editor.findViewById(slotButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(SlotTypeActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) chooser.findViewById(R.id.content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(app.getString(label)))
                list.performItemClick(row, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult parameter;
        while ((parameter = shadowOf(chooser).getNextStartedActivityForResult()) != null)
            System.out.println("parameter: " + parameter.intent);
        System.out.println("chosen: " + app.getString(label) + " -> " + shadowOf(chooser).getResultCode() + " " + shadowOf(chooser).getResultIntent());
        shadowOf(editor).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services the app started, as the system does. */
    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("service: " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        }
    }

    private static void show(String name, View view, CharSequence title) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 480, height = view.getHeight() > 0 ? view.getHeight() : 800;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, width, view.getMeasuredHeight());
            height = view.getMeasuredHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        System.out.println("== " + name + " (" + file + "): " + title + "\n" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
    }
}
