package com.norbetra.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.Utils;

/**
 * Simple dialog with a single EditText
 */
public class EnterTextDialog {

	/**
	 * Interface used to notify about text change
	 */
	public static interface EnterTextListener {

		public void textChanged(String text);

	}

	/**
	 * Shows dialog to enter text
	 *
	 * @param context     Context
	 * @param titleId     Title
	 * @param text        Initial text
	 * @param enableEmpty If true then text can be empty
	 * @param listener    Listener to notify about change of the text
	 */
	public static void showEnterTextDialog(final Context context, int titleId, CharSequence text, boolean enableEmpty,
										   final EnterTextListener listener) {
		CharSequence title = context.getText(titleId);
		showEnterTextDialog(context, title, text, enableEmpty, listener);
	}

	/**
	 * Shows dialog to enter text
	 *
	 * @param context     Context
	 * @param title       Title
	 * @param text        Initial text
	 * @param enableEmpty If true then text can be empty
	 * @param listener    Listener to notify about change of the text
	 */
	public static void showEnterTextDialog(final Context context, CharSequence title, CharSequence text, final boolean enableEmpty,
										   final EnterTextListener listener) {

		// The field is created before the dialog so the OK handler can read it and the focus
		// listener can reach the dialog's window.
		final EditText editText = new EditText(context);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(editText)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only OK notifies the listener, and it gets the text with surrounding
						// whitespace trimmed.
						listener.textChanged(editText.getText().toString().trim());
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog; the listener is not called.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();

		// Asks for the soft keyboard whenever the field gains focus, so it opens without an extra
		// tap.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus)
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		editText.requestFocus();

		dialog.show();

		// Added after show() because getButton returns null until the dialog has been shown.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!enableEmpty)
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!Utils.isEmpty(s));
			}
		});

		// Set after the watcher is attached so onTextChanged runs once and OK starts disabled when
		// the initial text is empty and empty text is not allowed.
		editText.setText(text);
	}

}
