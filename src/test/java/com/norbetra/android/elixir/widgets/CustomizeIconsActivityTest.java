/*
 * Creates an icon pack through the screen's add-new button and the name dialog it opens, then taps
 * activate. The test checks that the pack becomes the selected pack for the widget type, that the
 * screen finishes with the name as its result, and that a widget update at HIGH is started.
 * External storage is reported as mounted before the screen is built.
 */
package com.norbetra.android.elixir.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconPackUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A new icon pack made on the customize-icons screen becomes the widget type's pack when activated,
 * and the widgets are redrawn at HIGH.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeIconsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given text
     * exactly; returns null when none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void createdPackIsActivatedForTheWidgetType() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CustomizeIconsActivity activity = Robolectric.buildActivity(CustomizeIconsActivity.class,
                MyActions.getCustomizeIcons(app, WidgetType.APPWIDGET).getIntent()).setup().get();

        // The button is found by its label, taken from the layout_add_new string.
        button(activity.getWindow().getDecorView(), app.getString(R.string.layout_add_new)).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText(" Mine ");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's positive button before the
        // packs are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getPacks lists one pack, so no other pack existed before this one.
        assertEquals("[Mine]", CustomizeIconsActivity.getPacks(app).toString());

        activity.findViewById(R.id.activate).performClick();
        assertEquals("Mine", IconPackUtil.getSelectedPack(app, WidgetType.APPWIDGET));
        assertTrue(activity.isFinishing());
        // The result intent carries the activated pack's name under EXTRA_RESULT.
        assertEquals("Mine", shadowOf(activity).getResultIntent().getStringExtra(CustomizeIconsActivity.EXTRA_RESULT));
        // The first recorded service start is the redraw, and its level extra must be HIGH.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(WidgetUpdateService.UPDATE_LEVEL_HIGH, update.getIntExtra(WidgetUpdateService.EXTRA_UPDATE_LEVEL, 0));
    }
}
