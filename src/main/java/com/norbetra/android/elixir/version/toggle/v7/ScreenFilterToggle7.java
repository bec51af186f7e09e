/*
 * Drives a screen colour filter that runs in a separate service, using a packed ARGB color int as
 * the state, where 0 means no filter. The active filter is read from a content provider, and each
 * change is sent as a "setFilter" intent to ScreenFilterService carrying the color, a button
 * brightness and a changeState flag. getColor builds a color from action parameters and drops
 * nearly transparent ones, while fixColor also caps alpha at 200. Comparisons between the provider
 * value and the configured color always pass the configured color through fixColor first. The
 * color and buttonBrightness fields hold the configured filter, and setState overwrites
 * buttonBrightness when params are given.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Intent;
import android.graphics.Color;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.ProviderUtils;

public class ScreenFilterToggle7 extends Toggle {
	
	public static String ID = "SCREEN-FILTER";
	
	/**
	 * Configured filter as ARGB; it is never compared raw with a state, only after fixColor.
	 */
	protected int color;
	
	/**
	 * Sent with every change; -1 is the default that getButtonBrightness returns.
	 */
	protected float buttonBrightness;
	
	public ScreenFilterToggle7(int color, float buttonBrightness) {
    	super(ID, R.drawable.screen_filter_on, R.string.toggle_screen_filter);
    	this.color = color;
    	this.buttonBrightness = buttonBrightness;
    }
	
	public boolean canChangeState() {
		return true;
	}

	public int getState(ParameterValues params) {
        // The fallback 0 means a missing provider value is read as filter off.
        return ProviderUtils.getProviderInteger(context, "com.norbetra.android.elixir.provider", "get_active_screen_filter", 0);
	}

	public int getNextState(ParameterValues params) {
		// Example: color is black at alpha 255, so fixColor gives black at alpha 200; if the
		// provider reports exactly that, the next state is 0 (off), otherwise the raw color is
		// returned, which setState caps when called without params.
		if (getState(params) == fixColor(color)) return 0; else return color;
	}

	public StateData getStateData(int state, ParameterValues params) {
		IconData icon;
		CharSequence text;
		
		// Three cases: this toggle's own fixed color (on), 0 (off), or some other filter active
		// (on, with a separate icon).
		if (state==fixColor(color)) {
			icon = new IconData("screen_filter_on", R.drawable.screen_filter_on);
			text = StringUtil.getText(context, R.string.boolean_on, "on");
		} else if (state==0) {
			icon = new IconData("screen_filter_off", R.drawable.screen_filter_off);
			text = StringUtil.getText(context, R.string.boolean_off, "off");
		} else {
			icon = new IconData("screen_filter_on_other", R.drawable.screen_filter_on_other);
			text = StringUtil.getText(context, R.string.boolean_on, "on");
		}
		
		return new StateData(state, icon, text);
	}
	
	public String setState(Integer state, ParameterValues params) throws Exception {
		Integer newState;
		// With params, the color and button brightness come from params and the state argument is
		// ignored. getColor maps nearly transparent colors to 0 but does not cap alpha. Without
		// params, the state goes through fixColor and the stored buttonBrightness is reused.
		if (params!=null) {
			newState = getColor(params);
			buttonBrightness = getButtonBrightness(params);
		} else {
			if (state!=null) state = fixColor(state);
			newState = state;
		}
		setState(newState, buttonBrightness, true);
		return null;
	}
	
	/**
	 * autoEnable travels as the "changeState" extra; the intent is explicit, naming the service
	 * class directly.
	 */
	public void setState(int value, float buttonBrightness, boolean autoEnable) {
        Intent intent = new Intent("setFilter");
        intent.setClassName("com.norbetra.android.elixir","com.norbetra.android.elixir.screenfilter.ScreenFilterService");
        intent.putExtra("value", value);
        intent.putExtra("buttonBrightness", buttonBrightness);
        intent.putExtra("changeState", autoEnable);
        IntentUtils.startService(context, intent);
	}
	
	public CharSequence getStateChangeMessage(int state) {
		// fixColor maps nearly transparent states to 0, so they also get the turning-off message.
		if (fixColor(state)==0) return context.getText(R.string.toggle_turning_off);
		else return context.getText(R.string.toggle_turning_on);
	}
	
	@Override
	public Parameters getActionParameters(ParameterValues params) {
		// The color editor allows alpha. The brightness values "1", "0" and "-1" are strings that
		// getButtonBrightness parses as floats.
		return new Parameters(
				new ColorParameter("color", R.string.param_screenfilter_color, Parameter.TYPE_MANDATORY, params, getColor(params)).setEnableAlpha(true),
				new ListParameter("buttonBrightness", R.string.param_screenfilter_buttonbrightness, Parameter.TYPE_OPTIONAL, params, 
						new ListItem("1", context.getString(R.string.boolean_on)),
						new ListItem("0", context.getString(R.string.boolean_off)),
						new ListItem("-1", context.getString(R.string.default_string)))
				);
	}

	@Override
	public IconData getActionStateImage(ParameterValues params) {
		int color = getColor(params);
		if (color!=0) return new IconData("screen_filter_on", R.drawable.screen_filter_on);
		else return new IconData("screen_filter_off", R.drawable.screen_filter_off); 
	}

	@Override
	public TextData getActionStateText(ParameterValues params) {
		int color = getColor(params);			
		return new TextData((color!=0) ? R.string.boolean_on : R.string.boolean_off);
	}

	public static int getColor(ParameterValues params) {
		// Black at alpha 122 is used when params are null.
		int color = Color.argb(122, 0, 0, 0);
		if (params!=null) {
			if (params.hasParameter("color"))
				color = params.getIntParameter("color", color);
			else {
				// Older pair of values: a transparency percentage becomes alpha 255 - round(t *
				// 2.55). For example, 50 gives 255 - 128 = 127, and 100 gives alpha 0, which the
				// check below turns into no filter.
				int filterColor = params != null ? params.getIntParameter("filtercolor", Color.BLACK) : Color.BLACK;
				int transparency = params != null ? params.getIntParameter("filtertransparency", 50).intValue() : 50;
				color = Color.argb(255 - Math.round(transparency * 2.55F),
						Color.red(filterColor),
						Color.green(filterColor),
						Color.blue(filterColor));				
			}
		}
		
		// nearly transparent colors count as no filter
		return (Color.alpha(color)<12) ? 0 : color;
	}

	public static float getButtonBrightness(ParameterValues params) {
		// A non-numeric stored value throws NumberFormatException.
		return params!=null ? Float.parseFloat(params.getStringParameter("buttonBrightness", "-1")) : -1;
	}

	// caps alpha at 200 and treats nearly transparent colors as no filter
	public static int fixColor(int color) {
	    // Examples: alpha 255 is rebuilt at alpha 200 with the same RGB, alpha 5 becomes 0, and
	    // alpha 122 is returned unchanged.
	    int alpha = Color.alpha(color);
	    if (alpha>200) 
	        return Color.argb(200, Color.red(color), Color.green(color), Color.blue(color));
	    else if (alpha<12) return 0;
	    else return color;
	}
}
