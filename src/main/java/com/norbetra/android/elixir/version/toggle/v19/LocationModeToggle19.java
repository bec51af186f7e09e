/*
 * Exposes the secure location-mode setting as a toggle with four states: high accuracy, sensors
 * only, battery saving and off. getState reads the raw setting, getStateData maps that number to
 * an icon and label, and setState writes a chosen mode after trying to grant
 * WRITE_SECURE_SETTINGS. The same four modes feed the mandatory state list parameter for actions
 * through getItems. Changing state is reported as possible only on rooted devices, and
 * openSettings chooses between the location-modes action and the system location source screen on
 * the same root check.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.v7.LocationModeToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.RootUtils;

import java.util.LinkedList;
import java.util.List;

public class LocationModeToggle19 extends LocationModeToggle7 {

    @Override
    public void displayAvailabilityInfo(boolean forAction) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

    @Override
    public boolean canChangeState() {
        return RootUtils.isRooted();
    }

    @Override
    public int getState(ParameterValues values) {
        // Falls back to STATE_UNKNOWN when the setting is absent. Any stored number, including one
        // outside the four known modes, is returned unchanged.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, STATE_UNKNOWN);
    }

    @Override
    public String setState(Integer manualState, ParameterValues values) throws Exception {
        // The target mode comes from getStateValue. When it yields null, nothing is written and
        // null is returned.
        Integer state = getStateValue(manualState, values, null);
        if (state != null) {
            // A value of -1 is never written to the setting; it raises OpenSettingsException
            // instead.
            if (state == -1)
                throw new OpenSettingsException();

            // If grantPermission returns false, the write is skipped silently and setState still
            // returns null.
            if (PackageUtils.grantPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS))
                Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, state);
        }
        return null;
    }

    @Override
    public StateData getStateData(int state, ParameterValues values) {
        // These defaults cover any value not matched below. For example, STATE_UNKNOWN gets the
        // location_off icon with the unknown label.
        IconData stateIcon = new IconData("location_off", R.drawable.location_off);
        CharSequence stateName = StringUtil.getText(context, R.string.unknown, "unknown");

        // All three active modes share the location_on icon and differ only in label.
        // LOCATION_MODE_OFF keeps the off icon and changes only the label.
        if (state == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            stateIcon = new IconData("location_on", R.drawable.location_on);
            stateName =  StringUtil.getText(context, R.string.location_mode_high, "high");
        }
        else if (state == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
            stateIcon = new IconData("location_on", R.drawable.location_on);
            stateName =  StringUtil.getText(context, R.string.location_mode_sensors_only, "sensors");
        }
        else if (state == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
            stateIcon = new IconData("location_on", R.drawable.location_on);
            stateName =  StringUtil.getText(context, R.string.location_mode_battery_saving, "saving");
        }
        else if (state == Settings.Secure.LOCATION_MODE_OFF)
            stateName =  StringUtil.getText(context, R.string.boolean_off, "off");

        return new StateData(state, stateIcon, stateName);
    }

    @Override
    public void openSettings() {
        // Rooted devices get the location-modes action. Others are sent to the system location
        // source settings screen.
        if (canChangeState())
            MyActions.getLocationModes(context).execute(context);
        else
            StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getLocationSourceSettings()).execute(context);
    }

    @Override
    public Parameters getActionParameters(ParameterValues values) {
        // A single mandatory list parameter named state, offering the four modes from getItems.
        return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, values, getItems(context)));
    }

    /**
     * Each item's value is the mode constant as a decimal string, the same number setState writes.
     * The order matches the branches in getStateData.
     */
    public static List<ListItem> getItems(Context context) {
        List<ListItem> items = new LinkedList<ListItem>();
        items.add(new ListItem(Integer.toString(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY), context.getString(R.string.location_mode_high)));
        items.add(new ListItem(Integer.toString(Settings.Secure.LOCATION_MODE_SENSORS_ONLY), context.getString(R.string.location_mode_sensors_only)));
        items.add(new ListItem(Integer.toString(Settings.Secure.LOCATION_MODE_BATTERY_SAVING), context.getString(R.string.location_mode_battery_saving)));
        items.add(new ListItem(Integer.toString(Settings.Secure.LOCATION_MODE_OFF), context.getString(R.string.boolean_off)));
        return items;        
    }

    @Override
    public boolean canOpenSettings() {
        // Returns true even without root, because openSettings has a non-root path.
        return true;
    }
    
}
