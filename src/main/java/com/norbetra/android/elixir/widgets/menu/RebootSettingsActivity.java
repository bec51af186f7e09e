/*
 * Preference screen whose content is the settings_reboot XML resource returned by
 * getPreferencesResource.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.SharedPreferences;

import com.norbetra.android.elixir.gui.PreferenceActivityExt;
import com.norbetra.android.elixir.widget.R;

public class RebootSettingsActivity extends PreferenceActivityExt implements SharedPreferences.OnSharedPreferenceChangeListener
{

    @Override
    public int getPreferencesResource()
    {
      return R.xml.settings_reboot;
    }

}
