/*
 * Opens the widget-settings screen with the intent MyActions builds and taps a preference by key.
 * It then leaves the screen through pause and stop, checks the provider component's enabled state
 * in PackageManager, and checks the update level of the last service started. A second pass ticks
 * the same preference again, and leaving the screen restores the provider.
 */
package com.norbetra.android.elixir.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.widget.ListView;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.widget.provider.Widget1x1Provider;
import com.norbetra.android.elixir.widget.provider.Widget2x1Provider;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Unticking a widget size in the settings disables its provider when the screen is left, and the
 * widgets are then updated at FORCE.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsWidgetActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks every adapter row whose Preference has the key. If no row matches, nothing is clicked
     * and no error is raised.
     */
    private static void tap(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Reads the component enabled setting; a provider never changed reports
     * COMPONENT_ENABLED_STATE_DEFAULT.
     */
    private int state(Class<?> provider) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, provider));
    }

    @Test
    public void untickedWidgetSizeDisablesItsProvider() {
        ActivityController<SettingsWidgetActivity> controller = Robolectric.buildActivity(SettingsWidgetActivity.class,
                MyActions.getWidgetSettings(app).getIntent()).setup();
        tap(controller.get().getListView(), "widget2x1EnabledPref");
        // The provider change is asserted only after pause and stop, which is when the screen
        // applies the change.
        controller.pause().stop();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(Widget2x1Provider.class));
        // Only the unticked size is switched off; the 1x1 provider stays at its manifest default.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(Widget1x1Provider.class));
        Intent update = null;
        // Drains every recorded service start and keeps the last one. If none was started, update
        // stays null and the next line fails.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            update = started;
        // A missing extra reads as 0, which is not FORCE.
        assertEquals(WidgetUpdateService.UPDATE_LEVEL_FORCE, update.getIntExtra(WidgetUpdateService.EXTRA_UPDATE_LEVEL, 0));

        // Ticking it again brings the provider back on the next leave.
        controller = Robolectric.buildActivity(SettingsWidgetActivity.class, MyActions.getWidgetSettings(app).getIntent()).setup();
        tap(controller.get().getListView(), "widget2x1EnabledPref");
        controller.pause().stop();
        // Re-ticking returns the provider to DEFAULT, not to an explicit ENABLED state.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(Widget2x1Provider.class));
    }
}
