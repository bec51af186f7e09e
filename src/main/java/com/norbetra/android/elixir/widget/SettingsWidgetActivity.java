/*
 * Preference screen for the widget settings, loaded from R.xml.settings_widget. It sets numeric
 * keyboards on three fields. When the screen stops, it applies the per-size enable flags to the
 * widget provider components and forces a widget update. A change to "language" reapplies the
 * locale and nudges the orientation. The static setWidgetProviderEnabledSettings is also called by
 * Provider after a preferences restore.
 */
package com.norbetra.android.elixir.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.text.InputType;

import com.norbetra.android.elixir.gui.PreferenceActivityExt;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.PreferencesUtil;

public class SettingsWidgetActivity extends PreferenceActivityExt {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each of these keys must exist in settings_widget as an EditTextPreference, or the cast
		// or the getEditText call fails.
		EditTextPreference prefBatteryTemp = (EditTextPreference) findPreference("batteryTemperatureMul");
		// The two temperature multipliers accept decimals, while brightnessMax below accepts whole
		// numbers only.
		prefBatteryTemp.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		EditTextPreference prefCpuTemp = (EditTextPreference) findPreference("cpuTemperatureMul");
		prefCpuTemp.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		EditTextPreference prefBrightnessMax = (EditTextPreference) findPreference("brightnessMax");
		prefBrightnessMax.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public int getPreferencesResource() {
		return R.xml.settings_widget;
	}

	@Override
	public void onStop() {
		// Runs on every stop, so toggled size flags take effect as soon as the user leaves the
		// screen.
		setWidgetProviderEnabledSettings(this);
		WidgetUtil.startWidgetUpdateService(this, WidgetUpdateService.UPDATE_LEVEL_FORCE, false);
		super.onStop();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		super.onSharedPreferenceChanged(sharedPreferences, key);
		if (key.equals("language")) {
			WidgetApplication.setLocale(getBaseContext());
			// Requesting landscape and then sensor orientation can lead the system to recreate the
			// activity, which reloads its texts in the new locale.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * For each WidgetSize that has a provider class, reads a flag named from its size, for example
	 * "widget4x1EnabledPref" for 4 columns and 1 row, which defaults to true. True restores the
	 * component's default (manifest) state, and false disables it. DONT_KILL_APP keeps the running
	 * process alive. Sizes without a provider class are skipped.
	 */
	public static void setWidgetProviderEnabledSettings(Context context) {
		PackageManager pm = context.getPackageManager();

		for (WidgetSize widgetSize : WidgetSize.values()) {
			if (widgetSize.getProviderClass() != null) {
				int state;
				boolean enabled = PreferencesUtil.getBoolean(context,
						"widget" + widgetSize.getColumns() + "x" + widgetSize.getRows() + "EnabledPref", true);
				if (enabled)
					state = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
				else
					state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

				pm.setComponentEnabledSetting(new ComponentName(context, widgetSize.getProviderClass()), state,
						PackageManager.DONT_KILL_APP);
			}
		}
	}

}
