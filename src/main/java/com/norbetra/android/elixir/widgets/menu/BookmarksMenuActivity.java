/*
 * Lists bookmarks and history entries read from the personal add-on in a popup, sorted by name,
 * last visit or visit count. A BookmarksTask loads and sorts them in the background and reports to
 * onTaskPostExecute. That task lives in a State object handed over across configuration changes,
 * so a running load is reattached rather than restarted. The sort menu runs a SortTask that stores
 * the new order in State and preferences, then re-sorts the shown adapter.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PackageUtil.EXIST;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.ElixirUtils.BookmarkData;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarksMenuActivity extends ActivityExt implements AsyncTaskExtListener<Void, List<BookmarkData>> {

	/**
	 * Preference key holding the last chosen sorting, read when a fresh State is built.
	 */
	protected static String PREF_SORTING = "_bookmarksSorting";

	protected State state;

	protected TextView textTV;

	protected ListView content;

	/**
	 * Last successful load; set only when the task returns a non-null list.
	 */
	protected List<BookmarkData> result;

	/**
	 * Read from the intent only for logging; this activity keeps running when it is missing.
	 */
	protected SlotData slotData;

	/**
	 * Holds the loading task and current sorting so both survive activity recreation. attach and
	 * detach swap which activity the task reports to.
	 */
	public static class State {
		
		public static int SORT_BY_NAME = 1;
		public static int SORT_BY_LAST_VISITED = 2;
		public static int SORT_BY_VISITS = 3;

		protected BookmarksTask task;

		/**
		 * Read by the sort menu to mark the selected item, and overwritten by SortTask.
		 */
		protected int sorting = SORT_BY_VISITS;
		
		public State(BookmarksMenuActivity activity, int sorting) {
			this.sorting = sorting;
			task = new BookmarksTask(activity, activity, sorting);
		}

		public void attach(BookmarksMenuActivity activity) {
			task.setListener(activity);
		}

		public void detach() {
			task.setListener(null);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUIUtils.setFinishOnTouchOutside(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget_menu_bookmarks);

		slotData = (SlotData) getIntent().getParcelableExtra(AbstractMenuActivity.EXTRA_SLOT_DATA);
		Utils.logI("Display menu for: " + slotData);

		textTV = (TextView) findViewById(R.id.text);

		content = (ListView) findViewById(R.id.content);

		View listIV = findViewById(R.id.icon_list);
		listIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				QuickAction action = new QuickAction(BookmarksMenuActivity.this);
				
				action.addItem(new CategoryItem(getString(R.string.category_sort_by)));
				// Each sort item is marked selected when it matches the current state.sorting.
				action.addItem(CommonUIUtils.toItem(new SortTask(R.string.slottype_bookmarks_sort_by_name, State.SORT_BY_NAME))).setSelected(state.sorting == State.SORT_BY_NAME);
				action.addItem(CommonUIUtils.toItem(new SortTask(R.string.slottype_bookmarks_sort_by_last_visited, State.SORT_BY_LAST_VISITED))).setSelected(state.sorting == State.SORT_BY_LAST_VISITED);
				action.addItem(CommonUIUtils.toItem(new SortTask(R.string.slottype_bookmarks_sort_by_visits, State.SORT_BY_VISITS))).setSelected(state.sorting == State.SORT_BY_VISITS);
				
				action.show(view);
			}
			
		});

		// A State returned by onRetainCustomNonConfigurationInstance means a configuration change,
		// so the activity reattaches to its task instead of loading again.
		Object lastCustom = getLastCustomNonConfigurationInstance();

		if (lastCustom != null && lastCustom instanceof State) {
			state = (State) lastCustom;
			state.attach(this);
		} else {
			// On a first start the sorting comes from preferences, defaulting to visit count, and
			// the load begins immediately.
			state = new State(this, PreferencesUtil.getInt(this, PREF_SORTING, State.SORT_BY_VISITS));
			state.task.execute();
		}

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Detaching keeps the task from calling back into the activity being destroyed; the new
		// instance reattaches in onCreate.
		if (state != null)
			state.detach();
		return state;
	}

	public void onInstall(View view) {
		IntentUtils.openMarket(this, PackageUtil.PACKAGE_PERSONAL);
		finish();
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, List<BookmarkData>> task) {

	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, List<BookmarkData>> task, List<BookmarkData> result, Throwable throwable) {
		// Three outcomes: an error is reported, a list (possibly empty) is shown, or null means
		// the add-on check in BookmarksTask failed, so the install prompt and buttons appear.
		if (throwable != null) {
			Utils.handleError(this, throwable, true, true);
		} else if (result != null) {
			this.result = result;
			if (result.size() > 0) {
				BookmarksAdapter adapter = new BookmarksAdapter(result);
				content.setAdapter(adapter);
				textTV.setVisibility(View.GONE);
			} else {
				textTV.setText(R.string.slottype_bookmarks_no);
				textTV.setVisibility(View.VISIBLE);
			}
		} else {
			textTV.setText(R.string.msg_personal_addon_needed);
			textTV.setVisibility(View.VISIBLE);
			findViewById(R.id.buttons).setVisibility(View.VISIBLE);
		}
	}

	public class ViewHolder {

		View view;
		ImageView image;
		TextView text;
		TextView url;

		public ViewHolder(View view) {
			this.view = view;
			image = (ImageView) view.findViewById(R.id.image);
			text = (TextView) view.findViewById(R.id.text);
			url = (TextView) view.findViewById(R.id.url);
		}

		public void fill(int position, BookmarkData item) {

			// Rows without a favicon get an empty drawable, so a recycled view does not keep
			// another row's icon.
			if (item.favicon != null)
				item.favicon.fillImageView(image);
			else
				image.setImageResource(R.drawable.empty);

			text.setText(item.title);
			// Bookmarks are drawn white and plain history entries blue.
			text.setTextColor(item.isBookmark ? Constants.TEXTCOLOR_WHITE : Constants.TEXTCOLOR_BLUE);
			url.setText(Utils.coalesce(item.url, ""));

			if (item.url != null) {
				final Intent launchIntent = IntentUtils.generateViewUrlIntent(item.url);
				UIUtil.startOnClick(view, launchIntent);
				view.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						QuickAction action = new QuickAction(BookmarksMenuActivity.this);
						action.addItem(UIUtil.toItem(v.getContext().getString(R.string.slottype_bookmarks_choose_browser), Intent.createChooser(
								launchIntent, null)));
						action.show(v, true);
						return true;
					}

				});
			} else {
				// Clears listeners left over from a recycled row; otherwise a row without a URL
				// would open the previous row's URL.
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
			}

		}

	}

	public class BookmarksAdapter extends ArrayAdapterExt<BookmarkData> {

		public BookmarksAdapter(List<BookmarkData> data) {
			super(BookmarksMenuActivity.this, R.layout.item_widget_menu_bookmark, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;

			// Inflates and tags a holder only for new rows, and reuses the tagged holder for
			// recycled ones.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_widget_menu_bookmark, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			holder.fill(position, getItem(position));

			return view;
		}

	}

	public static class BookmarkDataComparator implements Comparator<BookmarkData> {
		
		protected int sorting;
		
		public BookmarkDataComparator(int sorting) {
			this.sorting = sorting;
		}

		@Override
		public int compare(BookmarkData lhs, BookmarkData rhs) {
			// Only logs a warning when the ordering disagrees with equals; the value from
			// compareInner is returned unchanged.
			boolean equals = lhs.equals(rhs);
			int result = compareInner(lhs, rhs);
			
			if (equals && result != 0)
				Utils.logW(lhs + " equals to " + rhs + " compare is not 0");
			if (!equals && result == 0)
				Utils.logW(lhs + " not equals to " + rhs + " compare is 0");
			
			return result;
		}

		private int compareInner(BookmarkData lhs, BookmarkData rhs) {
			// Bookmarks always sort before plain history entries, whatever the sorting mode.
			if (lhs.isBookmark && !rhs.isBookmark) return -1;
			if (rhs.isBookmark && !lhs.isBookmark) return 1;

			int result = 0;
			if (sorting == State.SORT_BY_LAST_VISITED) {
				
				// The arguments are swapped to sort newest first.
				result = Utils.compare(rhs.lastVisited, lhs.lastVisited);

			} else if (sorting == State.SORT_BY_VISITS) {
			
				// Sorts by visits in descending order. For example, with lhs at 3 visits and rhs
				// at 10, the result is 10 - 3 = 7, so the 10-visit entry comes first.
				result = rhs.visits - lhs.visits;

			} 
			
			if (result != 0)
				return result;

			// Ties, and every comparison under SORT_BY_NAME, fall back to the title ignoring case,
			// so titles must not be null.
			return lhs.title.compareToIgnoreCase(rhs.title);
		}

	}

	public static class BookmarksTask extends AsyncTaskExt<Void, List<BookmarkData>> {
		
		protected int sorting;
		
		public BookmarksTask(Context context, AsyncTaskExtListener<Void, List<BookmarkData>> listener, int sorting) {
			super(context, "", listener, true);
			this.sorting = sorting;
		}

		@Override
		protected List<BookmarkData> executeInBackground() throws Exception {
			// Returns null instead of a list when the personal add-on is not present at the
			// required version, which the activity shows as the install prompt.
			if (PackageUtil.hasVersion(context, EXIST.ALL, 4, PackageUtil.PACKAGE_PERSONAL)) {
				List<BookmarkData> bookmarks = ElixirUtils.personalGetBookmarks(context);
				Collections.sort(bookmarks, new BookmarkDataComparator(sorting));
				return bookmarks;
			} else {
				return null;
			}
		}

	}

	public class SortTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExtListener<Void, Void> {

		protected BookmarksAdapter adapter;
		protected int value;

		public SortTask(int titleRes, int value) {
			super(BookmarksMenuActivity.this, getString(titleRes), null, true);
			this.value = value;
			// Captures the adapter when the menu item is built. It is null if no list has been
			// shown yet, and then only the stored sorting changes.
			this.adapter = (BookmarksAdapter) content.getAdapter();
			setListener(this);
		}

		@Override
		protected Void executeInBackground() throws Exception {
			// Stored in the shared State so a later sort menu and a retained instance see the new
			// choice.
			state.sorting = value;
			PreferencesUtil.putInt(context, PREF_SORTING, value);
			return null;
		}

		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable throwable) {
			if (throwable != null)
				Utils.handleError(context, throwable, true, true);
			else if (adapter != null) {
				// Re-sorts the shown rows with the new comparator without reloading from the
				// add-on.
				adapter.sort( new BookmarkDataComparator(value), false);
				adapter.notifyDataSetChanged();
			}
		}

	}

}
