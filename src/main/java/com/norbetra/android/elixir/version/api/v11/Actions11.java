/*
 * Adjusts the Actions9 set for API level 11. It adds the input method subtype settings screen and
 * drops battery history. ApiHandler uses it on level 11 and above when no newer Actions class is
 * found.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v9.Actions9;
import com.norbetra.android.elixir.widget.R;

/**
 * Actions for API 11
 */
public class Actions11 extends Actions9 {

    public Actions11(Context context) {
        super(context);
    }

    @Override
    public StartActivityAction getInputMethodSubtypesSettings() {
        return createStartActivityAction(R.string.action_action_input_method_subtype_settings,
                "android.settings.INPUT_METHOD_SUBTYPE_SETTINGS");
    }

    @Override
    public StartActivityAction getBatteryHistory() {
        // Null marks the action as not offered at this level, so callers must test for it.
        return null;
    }

}
