/*
 * Offers four ringer choices in a compact list and applies the picked one through the ringer-mode
 * and vibrate toggles. The tapped item's key is matched in background(), which runs off the UI
 * thread, and process() closes the activity. An OpenSettingsException from the toggles leads to
 * the ringer toggle's settings screen rather than the usual error path.
 */
package com.norbetra.android.elixir.audio;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExtInner;

import java.util.LinkedList;
import java.util.List;

public class RingerModeActivity extends ActivityExt {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUIUtils.setFinishOnTouchOutside(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ringermode);

        // These keys are the exact strings compared in background(); a key without a matching
        // branch changes nothing.
        List<SpinnerItem> items = new LinkedList<SpinnerItem>();
        items.add(new SpinnerItem("normal", getString(R.string.audio_ringermode_state_normal)));
        items.add(new SpinnerItem("normal_vibrate", getString(R.string.audio_ringermode_state_normal_vibrate)));
        items.add(new SpinnerItem("vibrate", getString(R.string.audio_ringermode_state_vibrate)));
        items.add(new SpinnerItem("silent", getString(R.string.audio_ringermode_state_silent)));

        final ArrayAdapterExt<SpinnerItem> adapter = new ArrayAdapterExt<SpinnerItem>(this, R.layout.item_list, items);

        ListView listView = (ListView) findViewById(R.id.content);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key is read on the UI thread and held in a final local so the anonymous task
                // can use it.
                final String mode = adapter.getItem(position).getKey();

                new AsyncTaskExtInner<Void>(view.getContext(), "", false, true, true) {

                    @Override
                    protected void process(Void param) {
                        RingerModeActivity.this.finish();
                    }

                    // Silent without Do Not Disturb access opens the toggle's settings, as the
                    // widget does; other errors are handled as usual.
                    @Override
                    public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
                        // super is not called for this case, so the default post-execute handling
                        // is skipped for it.
                        if (error instanceof OpenSettingsException) {
                            Toggle toggle = Toggles.getRingerModeToggle(context);
                            toggle.logOpenSettings();
                            toggle.openSettings();
                        } else
                            super.onTaskPostExecute(task, result, error);
                    }

                    // Ringer mode states: 0 silent, 1 vibrate, 2 normal; vibration states: 0 off, 1 on
                    @Override
                    protected Void background() throws Exception {
                        // The two normal choices differ only in the ringer vibrate setting. Ringer
                        // mode is set first, so if that call throws, the vibrate setting is left
                        // as it was.
                        if (mode.equals("normal")) {
                            Toggles.getRingerModeToggle(context).setState(AudioManager.RINGER_MODE_NORMAL, null);
                            Toggles.getVibrateToggle(context, VibrateToggle7.TYPE_RINGER).setState(AudioManager.VIBRATE_SETTING_OFF, null);
                        } else if (mode.equals("normal_vibrate")) {
                            Toggles.getRingerModeToggle(context).setState(AudioManager.RINGER_MODE_NORMAL, null);
                            Toggles.getVibrateToggle(context, VibrateToggle7.TYPE_RINGER).setState(AudioManager.VIBRATE_SETTING_ON, null);
                        } else if (mode.equals("vibrate")) {
                            // The vibrate and silent choices set only the ringer mode and leave
                            // the ringer vibrate setting unchanged.
                            Toggles.getRingerModeToggle(context).setState(AudioManager.RINGER_MODE_VIBRATE, null);
                        } else if (mode.equals("silent")) {
                            Toggles.getRingerModeToggle(context).setState(AudioManager.RINGER_MODE_SILENT, null);
                        }
                        return null;
                    }
                }.execute();
            }
        });

        // Applied after setContentView so the window spans the full width but is only as tall as
        // its list.
        getWindow().setLayout(CommonUIUtils.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
