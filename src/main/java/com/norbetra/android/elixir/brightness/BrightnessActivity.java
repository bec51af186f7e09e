/*
 * A dialog-style screen sets the screen brightness with a slider, preset percent buttons, an
 * automatic-brightness checkbox and a "zero" button with a timed confirmation. onCreate fills the
 * slider and label from the display api, then builds the preset buttons either from the
 * EXTRA_LEVELS intent string or from four preference strings. The buttons and the checkbox only
 * move the slider or flip the checkbox, so every level change passes through onProgressChanged.
 * That method updates the label and, while automatic is unchecked, writes the level to the api and
 * to this window's attributes.
 */
package com.norbetra.android.elixir.brightness;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DisplayApi;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.gui.FlowLayout;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class BrightnessActivity extends ActivityExt implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener
{

	/**
	 * Tokens are split on spaces, commas, semicolons and tabs; "auto", non-numbers and values
	 * outside 2..100 are skipped, e.g. "25, auto;80,150,x" gives buttons 25% and 80%. When the
	 * extra is present the configure button is hidden.
	 */
	public static String EXTRA_LEVELS = "com.norbetra.android.elixir.brightness.LEVELS";

	protected TextView brightnessTV;
	protected SeekBar valueSlider;
	protected Button zeroButton;
	protected CheckBox automaticCB;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUIUtils.setFinishOnTouchOutside(this);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brightness);

		api = ApiHandler.getDisplay(this);
		int percent = api.getBrightnessPercent();
		valueSlider = (SeekBar) findViewById(R.id.progress);
		// The listener is attached only after the initial progress, so onProgressChanged cannot
		// run before brightnessTV and automaticCB are assigned.
		valueSlider.setProgress(percent);
		valueSlider.setOnSeekBarChangeListener(this);

		brightnessTV = (TextView) findViewById(R.id.brightness);
		brightnessTV.setText(percent + "%");

		automaticCB = (CheckBox) findViewById(R.id.automatic);
		if (api.getHasScreenBrightnessMode())
		{
			boolean auto = Toggles.getAutoBrightnessToggle(this).isOn();
			// The listener is attached before setChecked, so a change of checked state here runs
			// onCheckedChanged and hides the slider when automatic is on.
			automaticCB.setOnCheckedChangeListener(this);
			automaticCB.setChecked(auto);
		} else
		{
			automaticCB.setVisibility(View.GONE);
			// Kept unchecked so onProgressChanged always applies levels on devices without a
			// brightness mode.
			automaticCB.setChecked(false);
		}

		ViewGroup buttons = (ViewGroup) findViewById(R.id.buttons);
		String levelStr = getIntent().getStringExtra(EXTRA_LEVELS);

		if (levelStr != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(levelStr, " ,;\t");
			while (tokenizer.hasMoreElements())
			{
				String el = tokenizer.nextToken();
				if (el.equals("auto"))
					continue;
				try
				{
					int level = Integer.parseInt(el);
					if (level > 1 && level <= 100)
						addLevelButton(buttons, level);
				} catch (Exception e)
				{
					continue;
				}
			}
			findViewById(R.id.button_configure).setVisibility(View.GONE);
		} else
		{
			// A missing or non-numeric preference falls back to the given default; a parsed value
			// is not range-checked on this path.
			addLevelButton(buttons, PreferencesUtil.getString(this, "brightnessPercentButton1"), 25);
			addLevelButton(buttons, PreferencesUtil.getString(this, "brightnessPercentButton2"), 50);
			addLevelButton(buttons, PreferencesUtil.getString(this, "brightnessPercentButton3"), 75);
			addLevelButton(buttons, PreferencesUtil.getString(this, "brightnessPercentButton4"), 100);
		}
		
		zeroButton = (Button) findViewById(R.id.button_zero);
		zeroButton.setOnClickListener(this);

		getWindow().setLayout(CommonUIUtils.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	protected void addLevelButton(ViewGroup buttons, String percentString, int defaultPercent)
	{
		try
		{
			int percent = Integer.parseInt(percentString);
			addLevelButton(buttons, percent);
		} catch (Exception e)
		{
			addLevelButton(buttons, defaultPercent);
		}
	}

	/**
	 * A tap moves the slider to the preset; a long press does the same and closes the screen.
	 * Unchecking automatic first makes the following progress change actually apply.
	 */
	protected void addLevelButton(ViewGroup buttons, final int percent)
	{
		Button button = new Button(this);
		button.setText(percent + "%");
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				automaticCB.setChecked(false);
				valueSlider.setProgress(percent);
			}
		});
		button.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				automaticCB.setChecked(false);
				valueSlider.setProgress(percent);
				BrightnessActivity.this.finish();
				return true;
			}
		});
		buttons.addView(button, new FlowLayout.LayoutParams(0, 0));
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if (v == zeroButton)
			{
				// On confirmation the current progress is saved, automatic is turned off and the
				// slider goes to 1. A second dialog then offers one button that keeps that level
				// and one that restores the saved progress and finishes.
				CommonUIUtils.confirmDialog(this, null, new TextData(R.string.brightness_zero_message), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						final int progress = valueSlider.getProgress();
						automaticCB.setChecked(false);
						valueSlider.setProgress(1);
						final AlertDialog alertDialog = CommonUIUtils.confirmDialog(BrightnessActivity.this, null, new TextData(
								R.string.brightness_zero_ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						}, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								valueSlider.setProgress(progress);
								finish();
							}
						});
						// Restore the previous brightness if not confirmed within 5 seconds
						final Timer timer = new Timer();
						timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								// Cancelling the Timer inside its only task ends its thread once
								// this run returns.
								timer.cancel();
								try
								{
									if (alertDialog.isShowing())
									{
										valueSlider.setProgress(progress);
										alertDialog.dismiss();
									}
								} catch (Exception e)
								{
								}
							}
						}, 5000);
					}
				});
			}
		} catch (Throwable t)
		{
			Utils.handleError(this, t, true, true);
		}
	}

	public void onConfigure(View v)
	{
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (buttonView == automaticCB)
		{
			try
			{
				Toggles.getAutoBrightnessToggle(this).setState(isChecked);
				valueSlider.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				// Re-runs the level logic: unchecking pushes the slider's current value to the api
				// and window, while checking only refreshes the label.
				onProgressChanged(valueSlider, valueSlider.getProgress(), false);
			} catch (Throwable t)
			{
				Utils.handleError(this, t, true, true);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// A user drag below 15 snaps to 15. That setProgress call reports fromUser false, so the
		// second pass applies 15, e.g. drag to 8, then the label and level become 15%.
		if (fromUser && progress < 15)
		{
			valueSlider.setProgress(15);
			return;
		}

		brightnessTV.setText(progress + "%");

		if (!automaticCB.isChecked())
		{
			// Programmatic values can go below 15; 0 is raised to 1, while the label still shows
			// the raw value. The window gets a 0..1 fraction, e.g. 40 gives 0.40f.
			int newProgress = Math.max(1, progress);
			api.setBrightnessPercent(newProgress);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = newProgress / 100f;
			getWindow().setAttributes(params);
		}
	}

	/**
	 * Assigned in onCreate before any listener is attached, so onProgressChanged can rely on it.
	 */
	protected DisplayApi api;

}
