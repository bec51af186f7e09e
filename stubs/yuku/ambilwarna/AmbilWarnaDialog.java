/*
 * Stand-in for yuku.ambilwarna.AmbilWarnaDialog in the form its callers use, which the served
 * com.github.yukuku:ambilwarna 2.0.1 lacks: (Context, supportsAlpha, maxAlpha, color, listener)
 * with onOk/onCancel/onColorChanged. A plain colour picker dialog built in code: hue, saturation,
 * value and (when supported) alpha sliders over a preview of the colour.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AmbilWarnaDialog {

	public static abstract class OnAmbilWarnaListener {

		public abstract void onOk(AmbilWarnaDialog dialog, int color);

		public void onCancel(AmbilWarnaDialog dialog) {
		}

		public void onColorChanged(AmbilWarnaDialog dialog, int color) {
		}

	}

	private final AlertDialog dialog;
	private final OnAmbilWarnaListener listener;
	private final boolean supportsAlpha;
	private final float[] hsv = new float[3];
	private int alpha;
	private final View preview;

	public AmbilWarnaDialog(Context context, boolean supportsAlpha, int maxAlpha, int color, OnAmbilWarnaListener listener) {
		this.listener = listener;
		this.supportsAlpha = supportsAlpha;
		Color.colorToHSV(color, hsv);
		alpha = supportsAlpha ? Math.min(Color.alpha(color), maxAlpha) : 0xff;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		preview = new View(context);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * padding));
		addSlider(context, layout, "Hue", 360, Math.round(hsv[0]), 0);
		addSlider(context, layout, "Saturation", 100, Math.round(hsv[1] * 100), 1);
		addSlider(context, layout, "Value", 100, Math.round(hsv[2] * 100), 2);
		if (supportsAlpha) addSlider(context, layout, "Alpha", maxAlpha, alpha, 3);
		preview.setBackgroundColor(getColor());

		dialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
					}
				}).create();
	}

	private void addSlider(Context context, LinearLayout layout, String label, int max, int value, final int channel) {
		TextView labelV = new TextView(context);
		labelV.setText(label);
		layout.addView(labelV);
		SeekBar seekBar = new SeekBar(context);
		seekBar.setMax(max);
		seekBar.setProgress(value);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
				if (channel == 0) hsv[0] = Math.min(progress, 359);
				else if (channel == 3) alpha = progress;
				else hsv[channel] = progress / 100f;
				preview.setBackgroundColor(getColor());
				if (fromUser) listener.onColorChanged(AmbilWarnaDialog.this, getColor());
			}

			@Override
			public void onStartTrackingTouch(SeekBar s) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar s) {
			}
		});
		layout.addView(seekBar);
	}

	/**
	 * Without alpha support the colour is opaque.
	 */
	private int getColor() {
		return Color.HSVToColor(supportsAlpha ? alpha : 0xff, hsv);
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}

}
