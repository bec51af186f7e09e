/*
 * Shows a number picker on a screen without a title bar. The picker is filled from intent extras:
 * a title, an optional help text resource, a minimum, a maximum and a current value. When ok runs,
 * the chosen number goes back as EXTRA_RESULT. Missing extras fall back to an empty title, hidden
 * help, the range 0 to 200 and a start value of 0.
 */
package com.norbetra.android.elixir.widgets.params;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.Utils;
import com.quietlycoding.android.picker.NumberPicker;

public class NumberActivity extends ActivityExt {
    
    public static String EXTRA_MIN = "com.norbetra.android.elixir.widgets.params.MIN";
    public static String EXTRA_MAX = "com.norbetra.android.elixir.widgets.params.MAX";
    public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.params.TITLE";
    public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";
    public static String EXTRA_HELP = "com.norbetra.android.elixir.widgets.params.HELP";
    public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";
    
    protected NumberPicker np;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_params_number);
        
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(Utils.coalesce(intent.getStringExtra(EXTRA_TITLE), ""));

        // -1 marks that no help resource was passed, and then the help view is removed from the
        // layout with GONE.
        int helpRes = intent.getIntExtra(EXTRA_HELP, -1);
        TextView help = (TextView) findViewById(R.id.help);
        if (helpRes != -1)
            help.setText(helpRes);
        else
            help.setVisibility(View.GONE);
        
        np = (NumberPicker) findViewById(R.id.value);
        // Without EXTRA_MIN and EXTRA_MAX the range is 0 to 200, so a caller that sets neither
        // bound is limited to that range.
        np.setRange(intent.getIntExtra(EXTRA_MIN, 0), intent.getIntExtra(EXTRA_MAX, 200));
        np.setCurrent(intent.getIntExtra(EXTRA_VALUE, 0));
    }

    /**
     * Returns the picker's current value under EXTRA_RESULT with RESULT_OK and closes the screen.
     */
    public void ok(View v) {
        Intent ret = new Intent();
        ret.putExtra(EXTRA_RESULT, np.getCurrent());
        setResult(Activity.RESULT_OK, ret);
        finish();
    }
    
}
