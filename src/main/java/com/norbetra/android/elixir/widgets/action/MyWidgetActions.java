/*
 * Builds StartActivityWidgetAction objects that open particular screens, each labelled with a
 * string resource and given the same icon. Screens that live in the separate Elixir package are
 * addressed by package name and class name. Each of them is returned only when
 * PackageUtil.isElixirExists says that package is present, and null otherwise. The volume, Wi-Fi
 * selector and widget menu screens are addressed by class within the caller's context and are
 * never null. Every getter goes through the same chain of private factories, which ends in one
 * that sets a fresh intent's component and FLAG_ACTIVITY_REORDER_TO_FRONT.
 */
package com.norbetra.android.elixir.widgets.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.volume.VolumeActivity;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.menu.AbstractMenuActivity;
import com.norbetra.android.elixir.wifi.WifiSelectorActivity;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;

public class MyWidgetActions {

    /**
     * Returns null when the Elixir package is absent, so callers must allow for null;
     * ActionsTask.addItem skips null actions.
     */
    public static StartActivityWidgetAction getApplications(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.applications_title,
                "com.norbetra.android.elixir.applications.ApplicationsActivity") : null;
    }

    public static StartActivityWidgetAction getApplicationLabels(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.application_labels_title,
                "com.norbetra.android.elixir.applications.ApplicationLabelsActivity") : null;
    }

    public static StartActivityWidgetAction getInfoDevice(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.info_device_title,
                "com.norbetra.android.elixir.information.InfoDeviceActivity") : null;
    }

    public static StartActivityWidgetAction getInfoSoftware(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.info_software_title,
                "com.norbetra.android.elixir.information.InfoSoftwareActivity") : null;
    }

    public static StartActivityWidgetAction getLogLogcat(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.log_logcat_title,
                "com.norbetra.android.elixir.developer.LogLogcatActivity") : null;
    }

    public static StartActivityWidgetAction getLogDmesg(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.log_dmesg_title,
                "com.norbetra.android.elixir.developer.LogDmesgActivity") : null;
    }

    public static StartActivityWidgetAction getRecentTasks(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.recent_tasks_title,
                "com.norbetra.android.elixir.running.RecentTasksActivity") : null;
    }

    public static StartActivityWidgetAction getRunningData(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.running_data_title,
                "com.norbetra.android.elixir.running.RunningDataActivity") : null;
    }

    public static StartActivityWidgetAction getRunningTasks(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.running_tasks_title,
                "com.norbetra.android.elixir.running.RunningTasksActivity") : null;
    }

    public static StartActivityWidgetAction getSensors(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.sensors_title,
                "com.norbetra.android.elixir.sensors.SensorsActivity") : null;
    }

    public static StartActivityWidgetAction getTop(Context context) {
        return PackageUtil.isElixirExists(context) ? createStartActivityAction(R.string.top_title,
                "com.norbetra.android.elixir.running.TopActivity") : null;
    }

    /**
     * Not gated on the Elixir package, because VolumeActivity is referenced as a class here and is
     * built for the caller's own package.
     */
    public static StartActivityWidgetAction getVolume(Context context) {
        return createStartActivityAction(context, R.string.volume_title, VolumeActivity.class);
    }

    /**
     * Opens the given menu activity class and attaches slotData under
     * AbstractMenuActivity.EXTRA_SLOT_DATA. The extra is put on the intent of the action just
     * created, so no other action sees it.
     */
    public static StartActivityWidgetAction getWidgetMenu(Context context, Class<?> clazz, SlotData slotData) {
        StartActivityWidgetAction action = createStartActivityAction(context, R.string.widget_menu_title, clazz);
        action.getIntent().putExtra(AbstractMenuActivity.EXTRA_SLOT_DATA, slotData);
        return action;
    }

    public static StartActivityWidgetAction getWifiSelector(Context context) {
        return createStartActivityAction(context, R.string.wifi_selector_title, WifiSelectorActivity.class);
    }

    /**
     * The target is named by a string rather than a Class, so the Elixir activity class does not
     * have to be available here. The ComponentName is built from PackageUtil.PACKAGE_ELIXIR plus
     * that class name.
     */
    private static StartActivityWidgetAction createStartActivityAction(int titleResource, String componentClass) {
        return createStartActivityAction(titleResource, new ComponentName(PackageUtil.PACKAGE_ELIXIR, componentClass),
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * ComponentName(context, class) takes its package from the context, so these actions target
     * activities in the caller's package.
     */
    private static StartActivityWidgetAction createStartActivityAction(Context context, int titleResource,
            Class<?> activityClass) {
        return createStartActivityAction(titleResource, new ComponentName(context, activityClass),
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * setFlags replaces any flags on the intent instead of adding to them. With
     * FLAG_ACTIVITY_REORDER_TO_FRONT, an instance of the target activity that is already in the
     * task is brought forward rather than stacked again. Every action gets R.drawable.icon as its
     * image.
     */
    private static StartActivityWidgetAction createStartActivityAction(int titleResource, ComponentName componentName,
            int flags) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setFlags(flags);
        return new StartActivityWidgetAction(new TextData(titleResource), new ImageData(
                R.drawable.icon), intent);
    }

}
