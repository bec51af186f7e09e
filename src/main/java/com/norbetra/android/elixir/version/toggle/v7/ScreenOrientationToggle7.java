/*
 * Forces a screen orientation through a separate service, using ActivityInfo orientation constants
 * as states, with SCREEN_ORIENTATION_UNSPECIFIED meaning off. The active orientation is read from
 * a content provider, and changes go out as a "setOrientation" intent to ScreenOrientationService.
 * The value field chooses the behaviour: a concrete orientation toggles between itself and the
 * default, while OPEN_DIALOG makes canChangeState false and getNextState return OPEN_DIALOG, and
 * openSettings runs the MyActions screen orientation action. Action parameters keep the
 * orientation as a decimal string under "value", offered by getItems and parsed by setState and
 * getValue.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class ScreenOrientationToggle7 extends Toggle {
	
	public static String ID = "SCREEN-ORIENTATION";
	
	/**
	 * This value serves both as the off state and as the provider fallback when no orientation is
	 * reported.
	 */
	public static int DEFAULT_VALUE = SCREEN_ORIENTATION_UNSPECIFIED;
	
	/**
	 * Sentinel for the value field, meaning there is no fixed orientation to apply.
	 */
	public static int OPEN_DIALOG = -100;
	
	/**
	 * Orientation applied by this toggle, or OPEN_DIALOG.
	 */
	protected int value;
	
	public ScreenOrientationToggle7(int value) {		
    	super(ID, R.drawable.screen_orientation_on, R.string.toggle_screen_orientation);
    	this.value = value;
    }
	
	public boolean canOpenSettings() {
		return true;
	}
	
	public boolean canChangeState() {
		return value!=OPEN_DIALOG;
	}

	public int getState(ParameterValues params) {
		return ProviderUtils.getProviderInteger(context, "com.norbetra.android.elixir.provider", "get_active_screen_orientation", DEFAULT_VALUE);
	}

	/**
	 * Example: if value is landscape and the provider reports landscape, the result is the default
	 * (off); if it reports portrait or the default, the result is landscape.
	 */
	public int getNextState(ParameterValues params) {
		int currentValue = getState(params);
		if (value==OPEN_DIALOG) return OPEN_DIALOG;
		if (currentValue==value) return DEFAULT_VALUE;
		return value;
	}

	public StateData getStateData(int state, ParameterValues params) {
		IconData icon;
		CharSequence text;
		
		// Off is checked first, so it shows for any value. The other-orientation icon appears only
		// when a concrete value differs from the state; with value DEFAULT_VALUE or OPEN_DIALOG,
		// any active orientation shows as plain on.
		if (state==DEFAULT_VALUE) {
			icon = new IconData("screen_orientation_off", R.drawable.screen_orientation_off);
			text = StringUtil.getText(context, R.string.boolean_off, "off");
		} else if (state==value || value==DEFAULT_VALUE || value==OPEN_DIALOG) {
			icon = new IconData("screen_orientation_on", R.drawable.screen_orientation_on);
			text = StringUtil.getText(context, R.string.boolean_on, "on");
		} else {
			icon = new IconData("screen_orientation_on_other", R.drawable.screen_orientation_on_other);
			text = StringUtil.getText(context, R.string.boolean_on, "on");
		}
		
		return new StateData(state, icon, text);
	}
	
	public String setState(Integer state, ParameterValues params) throws Exception {
		Integer newState;
		// With params, the state argument is ignored and "value" is parsed, defaulting to off when
		// absent; a non-numeric value throws NumberFormatException.
		if (params!=null) newState = Integer.parseInt(params.getStringParameter("value", Integer.toString(DEFAULT_VALUE)));
		else newState = state;
		setState(newState, true);
		return null;
	}
	
	/**
	 * autoEnable travels as the "changeState" extra of the explicit service intent.
	 */
	public void setState(int value, boolean autoEnable) {
        Intent intent = new Intent("setOrientation");
        intent.setClassName("com.norbetra.android.elixir","com.norbetra.android.elixir.screenorientation.ScreenOrientationService");
        intent.putExtra("value", value);
        intent.putExtra("changeState", autoEnable);
        IntentUtils.startService(context, intent);
	}
	
	public CharSequence getStateChangeMessage(int state) {
		// Only the default counts as turning off, so OPEN_DIALOG or any orientation gives the
		// turning-on message.
		if (state==DEFAULT_VALUE) return context.getText(R.string.toggle_turning_off);
		else return context.getText(R.string.toggle_turning_on);
	}
	
	
	@Override
	public void openSettings() {
			MyActions.getScreenOrientation(context).execute(context);
	}

	@Override
	public Parameters getActionParameters(ParameterValues params) {
		return new Parameters(
				new ListParameter("value", R.string.param_screenorientation_orientation, Parameter.TYPE_MANDATORY, params, getItems(context))
				);
	}

	@Override
	public IconData getActionStateImage(ParameterValues params) {
		// getValue falls back to the default, so null params or a missing "value" show as off.
		int value = getValue(params, DEFAULT_VALUE);
		if (value!=DEFAULT_VALUE) return new IconData("screen_orientation_on", R.drawable.screen_orientation_on);
		else return new IconData("screen_orientation_off", R.drawable.screen_orientation_off); 
	}

	@Override
	public TextData getActionStateText(ParameterValues params) {
		int value = getValue(params, DEFAULT_VALUE);			
		return new TextData((value!=DEFAULT_VALUE) ? R.string.boolean_on : R.string.boolean_off);	
	}
	
    /**
     * Each key is the constant in decimal, the form getValue and setState parse. The first four
     * entries are always added in this order; the other five are added only when Utils.hasApi(9)
     * holds.
     */
    public static List<ListItem> getItems(Context context) {
        List<ListItem> items = new LinkedList<ListItem>();
        
        items.add(new ListItem(Integer.toString(SCREEN_ORIENTATION_UNSPECIFIED), context.getString(R.string.default_string)));
        items.add(new ListItem(Integer.toString(SCREEN_ORIENTATION_SENSOR), context.getString(R.string.toggle_screenorientation_sensor)));
        items.add(new ListItem(Integer.toString(SCREEN_ORIENTATION_LANDSCAPE), context.getString(R.string.toggle_screenorientation_landscape)));
        items.add(new ListItem(Integer.toString(SCREEN_ORIENTATION_PORTRAIT), context.getString(R.string.toggle_screenorientation_portrait)));
    	
        if (Utils.hasApi(9)) {
        	items.add(new ListItem(Integer.toString(SCREEN_ORIENTATION_REVERSE_LANDSCAPE), context.getString(R.string.toggle_screenorientation_reverse_landscape)));
        	items.add(new ListItem(Integer.toString(SCREEN_ORIENTATION_REVERSE_PORTRAIT), context.getString(R.string.toggle_screenorientation_reverse_portrait)));
        	items.add(new ListItem(Integer.toString(SCREEN_ORIENTATION_SENSOR_LANDSCAPE), context.getString(R.string.toggle_screenorientation_sensor_landscape)));
            items.add(new ListItem(Integer.toString(SCREEN_ORIENTATION_SENSOR_PORTRAIT), context.getString(R.string.toggle_screenorientation_sensor_portrait)));
            items.add(new ListItem(Integer.toString(SCREEN_ORIENTATION_FULL_SENSOR), context.getString(R.string.toggle_screenorientation_full_sensor)));
        }
        
        return items;
    }
	
	public static int getValue(ParameterValues params, int defaultValue) {
		// Same parsing as setState; a non-numeric value throws NumberFormatException.
		return params != null ? Integer.parseInt(params.getStringParameter("value", Integer.toString(defaultValue))) : defaultValue;
	}

}
