/*
 * Holds text either directly or as a string resource id, and resolves the id against a context
 * when asked.
 */
package com.norbetra.android.ui.data;

import com.norbetra.android.util.Utils;

import android.content.Context;

import java.io.Serializable;

public class TextData implements Serializable {

	private static final long serialVersionUID = 8010182329453772243L;

	protected CharSequence text;

	protected Integer textRes;

	public TextData(CharSequence text) {
		super();
		this.text = text;
	}

	public TextData(Integer textRes) {
		super();
		this.textRes = textRes;
	}

	public CharSequence getText(Context context) {
		// The resource wins when a context is given; without one, the literal text is returned, or
		// an empty string if that is null.
		if ((textRes != null) && (context != null)) {
			try {
				return context.getText(textRes);
			} catch (Exception e) {
				// A bad id yields the literal "error" instead of throwing.
				Utils.logW("Illegal resource id: " + textRes);
				return "error";
			}
		} else return text != null ? text : "";
	}

	public boolean isNull() {
		// True only when neither source is set.
		return textRes == null && text == null;
	}
	
}
