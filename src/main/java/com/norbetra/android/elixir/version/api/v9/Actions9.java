/*
 * Adds alarm and app-management shortcuts: the alarm action prefers a specific clock activity when
 * the package manager finds it, and otherwise falls back to the platform set-alarm intent.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.AlarmClock;
import android.provider.Settings;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v8.Actions8;
import com.norbetra.android.elixir.widget.R;

public class Actions9 extends Actions8 {

    public Actions9(Context context) {
        super(context);
    }

    @Override
    public StartActivityAction getAlarmSettings() {
        // special handling for HTC
        String[][] names = {
                {"com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"} };
        // Each package and class pair is checked in order; the first one the package manager
        // resolves wins, and a missing component is ignored.
        for (String[] name : names) {
            try {
                if (context.getPackageManager().getActivityInfo(new ComponentName(name[0], name[1]), 0) != null)
                    return createStartActivityAction(R.string.action_action_alarm_settings, name[0], name[1]);
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }

        return createStartActivityAction(R.string.action_action_alarm_settings, AlarmClock.ACTION_SET_ALARM);
    }

    @Override
    public StartActivityAction getManageAllApplications() {
        // Opens the full application list through the platform settings action.
        return createStartActivityAction(R.string.action_action_manage_all_applications, Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
    }
}
