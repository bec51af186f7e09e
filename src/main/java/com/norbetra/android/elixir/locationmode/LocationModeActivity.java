/*
 * Shows a dialog of location modes built by LocationModeToggle19.getItems and applies the chosen
 * one through the location mode toggle. The pick is handled on a background task that parses the
 * item value as an integer mode and calls setState with empty parameters, then the activity
 * finishes. Cancelling the dialog finishes the activity straight away, so the activity only lives
 * as long as the dialog.
 */
package com.norbetra.android.elixir.locationmode;

import android.os.Bundle;
import android.view.Window;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v19.LocationModeToggle19;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.dialog.SelectItemDialog;
import com.norbetra.android.ui.task.AsyncTaskExtInner;
import com.norbetra.android.util.Utils;

/**
 * Activity which does nothing but show a dialog with a location mode selection
 * and invokes the change of setting
 */

public class LocationModeActivity extends ActivityExt {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_empty);

        // The activity has an empty layout; the dialog is its whole interface.
        SelectItemDialog.showDialog(this, R.string.locationmode_title, LocationModeToggle19.getItems(this),
                new SelectItemDialog.SelectItemListener<ListItem>() {
                    @Override
                    public void itemSelected(int which, final ListItem entry) {
                        new AsyncTaskExtInner<Void>(LocationModeActivity.this) {

                            @Override
                            protected Void background() throws Exception {
                                try {
                                    // An empty value skips the change, yet the activity still
                                    // finishes in process.
                                    if (Utils.notEmpty(entry.getValue())) {
                                        // A non-numeric value throws NumberFormatException here,
                                        // which the catch below logs.
                                        int mode = Integer.parseInt(entry.getValue());
                                        Toggles.getLocationModeToggle(LocationModeActivity.this).setState(mode, new ParameterValues());
                                    }
                                } catch (Exception e) {
                                    // Failures are only logged; background still returns null, so
                                    // process runs and closes the activity without telling the
                                    // user.
                                    Utils.log(e);
                                }
                                return null;
                            }

                            @Override
                            protected void process(Void result) {
                                LocationModeActivity.this.finish();
                            }
                        }.execute();
                    }

                    @Override
                    public void canceled() {
                        finish();
                    }
                });
    }

}
