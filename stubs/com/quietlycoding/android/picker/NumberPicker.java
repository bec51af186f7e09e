/*
 * Stand-in for com.quietlycoding.android.picker.NumberPicker (no package registry serves it): a
 * number field between "-" and "+" buttons, kept within the range set by setRange.
 */
package com.quietlycoding.android.picker;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout {

	private final EditText text;
	private int start = 0;
	private int end = 200;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		text = new EditText(context);
		text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		text.setGravity(Gravity.CENTER);
		addView(createButton(context, "-", -1));
		addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(createButton(context, "+", 1));
		setCurrent(start);
	}

	private Button createButton(Context context, String label, final int step) {
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrent(getCurrent() + step);
			}
		});
		return button;
	}

	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		setCurrent(getCurrent());
	}

	/**
	 * A value outside the range is set to the nearest end.
	 */
	public void setCurrent(int current) {
		text.setText(Integer.toString(Math.max(start, Math.min(end, current))));
	}

	/**
	 * The typed number within the range; text that is no number gives the range start.
	 */
	public int getCurrent() {
		try {
			return Math.max(start, Math.min(end, Integer.parseInt(text.getText().toString().trim())));
		} catch (NumberFormatException e) {
			return start;
		}
	}

}
