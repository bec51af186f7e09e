/*
 * Checks that PickActionActivity, opened for a PackagesParameter, keeps the stored package
 * selected, adds one the user ticks, and returns both through its result intent. Two launcher apps
 * are registered in the shadow package manager so the screen has rows to list, and AsyncTask work
 * runs inline so loading has finished once the main looper is idled.
 */
package com.norbetra.android.elixir.widgets.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.params.PackagesParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.types.RunningApplicationsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * The excluded packages of a running-applications slot are chosen in PickActionActivity: the
 * saved package comes preselected and a ticked one is added.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagesPickTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers an activity with a MAIN/LAUNCHER filter, so queries for launchable apps in the
     * shadow package manager find this package.
     */
    private void installLauncherApp(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void pickedPackagesComeBackToTheParameter() throws Exception {
        installLauncherApp("com.example.alpha");
        installLauncherApp("com.example.beta");
        // The screen loads its application list as AsyncTask work; running it inline and idling
        // the main looper leaves the list filled before rows are read.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });

        SlotData slotData = new SlotData(context, RunningApplicationsType.INSTANCE);
        // alpha is stored as the current value, so the screen should show it already selected.
        slotData.getParameterValues().getParameterValues().put("exclude", Arrays.asList("com.example.alpha"));
        PackagesParameter parameter = new PackagesParameter("exclude", R.string.param_recent_applications_excluded_packages,
                Parameter.TYPE_OPTIONAL, slotData);

        PickActionActivity activity = Robolectric.buildActivity(PickActionActivity.class,
                parameter.getActivityIntent(context, new Parameters(parameter))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.content);
        ListAdapter adapter = list.getAdapter();
        // Rows are matched by their displayed text; each row whose text contains beta is clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.text)).getText().toString().contains("beta"))
                row.performClick();
        }
        // Reloading reads the applications again and keeps the selection, each package once.
        activity.findViewById(R.id.button_reload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // onOk puts the selection into the activity's result intent, which setValueFromIntent then
        // reads into the parameter.
        activity.onOk(null);

        parameter.setValueFromIntent(context, shadowOf(activity).getResultIntent());
        // alpha first, then beta, and neither repeated after the reload.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), parameter.getValue(context));
    }
}
