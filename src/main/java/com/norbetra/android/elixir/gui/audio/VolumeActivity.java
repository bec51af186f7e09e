/*
 * Builds a volume screen with one label and one slider for each audio stream the audio API
 * reports, and applies every slider move to its stream at once. Starting volumes are saved by
 * stream type on creation. OK keeps the current levels, while Close writes the saved levels back
 * and then finishes. Each slider's view id is set to its stream type, which is how the change
 * callback knows which stream to set.
 */
package com.norbetra.android.elixir.gui.audio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.widget.R;

import java.util.HashMap;
import java.util.Map;

public class VolumeActivity extends ActivityExt implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreate before any slider exists; the click and slider callbacks use it.
     */
    protected AudioApi api;

	protected SeekBar valueSlider;
	
	protected Button okButton;

	protected Button closeButton;
	
	/**
	 * Maps stream type to its volume when the screen opened; Close reads it to undo changes.
	 */
	protected Map<Integer, Integer> oldValues = new HashMap<Integer, Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = ApiHandler.getAudio(this);
		setTitle(R.string.volume_title);
		setContentView(R.layout.activity_volume);
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
        // For each stream a label and then its slider are appended to content.
        for (StreamData stream : api.getStreamData()) {
            TextView tv = new TextView(this);
            tv.setText(stream.getName());
            tv.setTextColor(Color.BLACK);
            content.addView(tv);
            int volume = stream.getVolume();
            oldValues.put(stream.getType(), volume);
            SeekBar sb = new SeekBar(this);
            // The stream type doubles as the view id so that onProgressChanged can map the slider
            // back to its stream.
            sb.setId(stream.getType());
            sb.setMax(stream.getMaxVolume());
            sb.setProgress(volume);
            // The listener is attached after the starting progress is set, so filling in that
            // value does not write a volume back.
            sb.setOnSeekBarChangeListener(this);
			content.addView(sb);
		}
		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.button_close);
		closeButton.setOnClickListener(this);

		// Makes the window full width and only as tall as its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			finish();
		} else if (v == closeButton) {
			// Restore the volumes that were active when the dialog opened
            for (StreamData stream : api.getStreamData()) {
                // Every stream type returned here must have been recorded in onCreate, because a
                // missing key would unbox null.
                api.setStreamVolume(stream.getType(), oldValues.get(stream.getType()), false, false);
            }
			finish();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Applies each progress change immediately with the first flag true, while the restore in
		// Close passes false for it.
		api.setStreamVolume(seekBar.getId(), progress, true, false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
