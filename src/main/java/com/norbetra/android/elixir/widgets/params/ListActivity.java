/*
 * Shows a titled list of ListItem options and returns the choice as the activity result under
 * EXTRA_RESULT. In single mode a row tap returns that ListItem at once. In multiple mode the rows
 * are checkable and ok returns an ArrayList of the checked items, so callers must read the extra
 * in the form that matches the mode. Subclasses can supply their own options through getOptions
 * and turn off the one-option shortcut through getAutoselect.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends ActivityExt implements AdapterView.OnItemClickListener {

	public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.params.TITLE";
	public static String EXTRA_OPTIONS = "com.norbetra.android.elixir.widgets.params.OPTIONS";
	public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";
	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";
	public static String EXTRA_MULTIPLE = "com.norbetra.android.elixir.widgets.params.MULTIPLE";

	protected ListView lv;
	protected boolean multiple;
	protected boolean hasSelection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// Must come before setContentView, because Android rejects window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_params_list);

		((TextView) findViewById(R.id.title_text)).setText(Utils.coalesce(intent.getStringExtra(EXTRA_TITLE), ""));

		lv = (ListView) findViewById(R.id.content);

		multiple = intent.getBooleanExtra(EXTRA_MULTIPLE, false);
		// Multiple mode shows the ok button and relies on it, while single mode reacts to row taps
		// instead.
		if (multiple) {
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			findViewById(R.id.ok).setVisibility(View.VISIBLE);
		}
		else {
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setOnItemClickListener(this);
		}

		ArrayList<ListItem> options = getOptions(intent);

		// With one option in single mode, the result is sent without showing the list, unless a
		// subclass disables this.
		if (!multiple && (options.size() == 1) && getAutoselect()) {
			sendResult(options.get(0));
			return;
		}

		ItemAdapter adapter = new ItemAdapter(options);
		lv.setAdapter(adapter);
		// The current value is looked up with a probe ListItem that holds that value and an empty
		// label, so which row gets checked depends on ListItem equality.
		String currentValue = intent.getStringExtra(EXTRA_VALUE);
		// A current value also makes getView use the multiple-row layout.
		hasSelection = (currentValue != null);
		if (currentValue != null) {
			lv.setItemChecked(adapter.getPosition(new ListItem(currentValue, "")), true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		sendResult((ListItem) parent.getItemAtPosition(position));
	}

	protected ArrayList<ListItem> getOptions(Intent intent) {
		return intent.getParcelableArrayListExtra(EXTRA_OPTIONS);
	}

	protected void sendResult(ListItem listItem) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RESULT, listItem);
		setResult(RESULT_OK, intent);
		finish();
	}

	public class ItemAdapter extends ArrayAdapter<ListItem> {

		public ItemAdapter(List<ListItem> items) {
			super(ListActivity.this, ((multiple || hasSelection) ? R.layout.item_params_list_multiple : R.layout.item_params_list), items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = null;
			ViewHolder holder = null;
			if (convertView == null) {
				// The layout is chosen for each new row from the current multiple and hasSelection
				// flags, and recycled rows reuse the ViewHolder stored in their tag.
				rowView = getLayoutInflater().inflate(((multiple || hasSelection) ? R.layout.item_params_list_multiple : R.layout.item_params_list), null);
				holder = new ViewHolder(rowView);
				rowView.setTag(holder);
			}
			else {
				rowView = convertView;
				holder = (ViewHolder) rowView.getTag();
			}

			holder.fill(position, getItem(position));
			return rowView;
		}
	}

	public class ViewHolder {
		View view;
		TextView text;

		public ViewHolder(View view) {
			this.view = view;
			this.text = (TextView) view.findViewById(R.id.text);
		}

		public void fill(int position, ListItem listItem) {
			text.setText(listItem.label);
			// Odd positions get the light-light colour and even positions the light-dark one,
			// giving alternating stripes.
			view.setBackgroundColor(position % 2 == 1 ? Constants.BGCOLOR_LIGHT_LIGHT : Constants.BGCOLOR_LIGHT_DARK);
		}
	}

	public void ok(View view) {
		ItemAdapter adapter = (ItemAdapter) lv.getAdapter();
		ArrayList<ListItem> options = new ArrayList<ListItem>();
		// Walks every adapter position in order, so the result keeps list order; with nothing
		// checked, an empty list is returned.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (lv.isItemChecked(i))
				options.add(adapter.getItem(i));
		}

		Intent intent = new Intent();
		intent.putExtra(EXTRA_RESULT, options);
		setResult(RESULT_OK, intent);
		finish();
	}

	protected boolean getAutoselect() {
		return true;
	}
}
