/*
 * Shows a single-choice list dialog over a list or an array, reports the tapped index and element
 * to a listener, then dismisses itself. Both overloads build the same dialog and differ only in
 * how the element is fetched. Cancel closes the dialog without calling the listener.
 */
package com.norbetra.android.elixir.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.norbetra.android.elixir.widget.R;

import java.util.List;

public class SelectItemDialog {

	/**
	 * Receives the zero-based position of the tapped row and the element at that position.
	 */
	public static interface SelectItemListener<T> {
		public void itemSelected(int pos, T item);
	}

	public static <T> void showDialog(Context context, int titleResId, final List<T> objects, final SelectItemListener<T> listener) {
		new AlertDialog.Builder(context)
				.setTitle(titleResId)
				.setSingleChoiceItems(new ArrayAdapter<T>(context, R.layout.item_select, objects), -1, new DialogInterface.OnClickListener() {
					// The initial checked item -1 means nothing is preselected, so each tap is a
					// fresh choice; which indexes the same collection the adapter shows.
					public void onClick(DialogInterface dialog, int which) {
						listener.itemSelected(which, objects.get(which));
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					// Left empty because pressing an AlertDialog button already dismisses it, so
					// Cancel only closes.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.create().show();
	}

	public static <T> void showDialog(Context context, int titleResId, final T[] objects, final SelectItemListener<T> listener) {
		new AlertDialog.Builder(context)
				.setTitle(titleResId)
				.setSingleChoiceItems(new ArrayAdapter<T>(context, R.layout.item_select, objects), -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Same as the list form, but indexes the array directly.
						listener.itemSelected(which, objects[which]);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.create().show();
	}

}
