/*
 * Builds and shows themed list dialogs that let the user pick one or several entries from a list
 * of objects, labelled by each object's toString, and reports the choice or a cancel to a typed
 * listener. Each dialog is shown through UIActivity.showDialog, so it replaces any dialog the
 * activity is tracking, and choosing an item or pressing OK clears it again with
 * dismissShownDialog. Both variants share createGlobalBuilder for the title, the theme and the
 * optional third button.
 */
package com.norbetra.android.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.activity.UIActivity;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class SelectItemDialog {

	public static <T> AlertDialog showDialog(final UIActivity activity, int titleResId, final List<T> objects,
			final SelectItemListener<T> listener) {
		// A null button listener means createGlobalBuilder adds no neutral button, so the -1
		// resource id is never used.
		return showDialog(activity, titleResId, objects, listener, -1, null);
	}

	public static <T> AlertDialog showDialog(final UIActivity activity, int titleResId, final List<T> objects,
			final SelectItemListener<T> listener, int button3NameResId, DialogInterface.OnClickListener button3Listener) {
		AlertDialog.Builder builder = createGlobalBuilder(activity, titleResId, button3NameResId, button3Listener);
		ItemAdapter adapter = new ItemAdapter(activity);
		// When Utils.hasApi(11) is false, the adapter's dark setting is turned off, to match the
		// Theme_Dialog that createGlobalBuilder picks in that case.
		if (!Utils.hasApi(11))
			adapter.setDark(false);
		for (int x = 0; x < objects.size(); x++) {
			T object = objects.get(x);
			adapter.add(new TextItem(object.toString()));
		}
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				// The click index is the adapter position, which equals the list index because the
				// items were added in list order.
				listener.itemSelected(index, objects.get(index));
				activity.dismissShownDialog();
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.canceled();
			}
		});
		// Cancelling the dialog, for example with Back, reaches the listener here; the Cancel
		// button reports through its own listener above.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.canceled();
			}
		});
		AlertDialog dialog = builder.create();
		activity.showDialog(dialog);
		return dialog;
	}

	public static <T> AlertDialog showMultipleDialog(final UIActivity activity, int titleResId,
			final List<T> objects, final List<T> selectedItems, final SelectItemsListener<T> listener) {
		return showMultipleDialog(activity, titleResId, objects, selectedItems, listener, -1, null);
	}

	public static <T> AlertDialog showMultipleDialog(final UIActivity activity, int titleResId,
			final List<T> objects, final List<T> selectedItems, final SelectItemsListener<T> listener,
			int button3NameResId, DialogInterface.OnClickListener button3Listener) {
		AlertDialog.Builder builder = createGlobalBuilder(activity, titleResId, button3NameResId, button3Listener);
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.canceled();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.canceled();
			}
		});

		final CharSequence[] items = new CharSequence[objects.size()];
		final boolean[] checked = new boolean[objects.size()];
		for (int x = 0; x < objects.size(); x++) {
			T object = objects.get(x);
			items[x] = object.toString();
			// Entries found in selectedItems by equals start checked; a null selectedItems leaves
			// every entry unchecked.
			checked[x] = selectedItems != null && selectedItems.contains(object);
		}

		// The dialog updates the checked array itself
		builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			}
		});

		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				List<Integer> selectedPositions = new LinkedList<Integer>();
				List<T> selectedObjects = new LinkedList<T>();
				// Collects checked entries in list order. For example, with objects [a, b, c] and
				// b and c checked, the listener gets indexes [1, 2] and objects [b, c].
				for (int x = 0; x < checked.length; x++) {
					if (checked[x]) {
						selectedPositions.add(x);
						selectedObjects.add(objects.get(x));
					}
				}
				listener.itemsSelected(selectedPositions, selectedObjects);
				activity.dismissShownDialog();
			}
		});

		AlertDialog dialog = builder.create();
		activity.showDialog(dialog);
		return dialog;
	}

	private static AlertDialog.Builder createGlobalBuilder(UIActivity activity, int titleResId, int button3NameResId,
			DialogInterface.OnClickListener button3Listener) {
		// Wrapping the activity in a ContextThemeWrapper styles the dialog with Holo when
		// Utils.hasApi(11) holds, and with the older dialog theme otherwise.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, Utils.hasApi(11) ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog)).setTitle(titleResId);
		if (button3Listener != null)
			builder.setNeutralButton(button3NameResId, button3Listener);
		return builder;
	}

	/**
	 * Receives the single chosen index and object, or canceled when the dialog is closed without a
	 * choice.
	 */
	public static interface SelectItemListener<T> {

		public void itemSelected(int index, T object);

		public void canceled();

	}

	public static interface SelectItemsListener<T> {

		public void itemsSelected(List<Integer> indexes, List<T> objects);

		public void canceled();

	}

}
