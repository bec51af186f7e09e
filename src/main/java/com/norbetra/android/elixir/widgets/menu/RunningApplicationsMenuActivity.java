/*
 * Shows a filterable list of running tasks, recent tasks or running processes for a widget slot,
 * chosen by the slot's type. onCreate reads the SlotData, sets the title and empty-list text, and
 * restores the user/system toggles. It then starts an ApplicationsTask, or reattaches to one kept
 * through State across a configuration change. When the task finishes, onTaskPostExecute keeps the
 * full list in result, and setContent copies the entries that match the toggles into
 * filteredResult, which backs a RunningTaskAdapter. Each row launches its app on click and opens
 * app details on long click, and its stop icon tries to stop the process.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ActivityApi;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningData;
import com.norbetra.android.elixir.version.data.RunningTaskData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.types.RunningApplicationsType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RunningApplicationsMenuActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, List<RunningApplicationsMenuActivity.DisplayData>> {

	/**
	 * Preference keys that remember the two toggles; every slot shares them.
	 */
	protected static String PREF_DISPLAY_USER = "_runningApplicationsDisplayUser";
	protected static String PREF_DISPLAY_SYSTEM = "_runningApplicationsDisplaySystem";

	protected SlotData slotData;
	protected String type;
	/**
	 * Taken from the slot's "exclude" parameter and passed unchanged to the ActivityApi queries.
	 */
	protected List<String> excluded;

	protected ToggleButton userTB;
	protected ToggleButton systemTB;
	protected TextView textTV;
	protected ListView content;

	/**
	 * Holds the loading task; it is handed across configuration changes so the load is not started
	 * again.
	 */
	protected State state;

	/**
	 * filteredResult is the list object the adapter wraps; setContent clears and refills it in
	 * place so the adapter keeps seeing the same list.
	 */
	protected List<DisplayData> filteredResult;
	protected List<DisplayData> result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUIUtils.setFinishOnTouchOutside(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget_menu_running_applications);

		// Without slot data there is nothing to show, so the menu closes at once.
		slotData = getIntent().getParcelableExtra(AbstractMenuActivity.EXTRA_SLOT_DATA);
		Utils.logI("Display menu for: " + slotData);
		if (slotData == null) {
			finish();
			return;
		}
		type = RunningApplicationsType.getType(slotData);
		excluded = slotData.getParameterValues().getStringListParameter("exclude");

		TextView titleTV = (TextView) findViewById(R.id.title_text);
		textTV = (TextView) findViewById(R.id.text);
		if (RunningApplicationsType.isTaskType(type)) {
			titleTV.setText(R.string.slottype_running_applications);
			textTV.setText(R.string.slottype_running_applications_no);
		} else if (RunningApplicationsType.isRecentType(type)) {
			titleTV.setText(R.string.slottype_recent_applications);
			textTV.setText(R.string.slottype_recent_applications_no);
			// For recent tasks on API 21 and above, asks the user to grant usage access when no
			// app has it, and opens the usage access settings on confirm; the list loads either
			// way.
			if (Utils.hasApi(21)) {
				if (!Utils.getHasAppWithUsageAccesPermission(this)) {
					CommonUIUtils.confirmDialog(this, R.string.information, R.string.msg_app_with_usage_access, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.notifyToast(RunningApplicationsMenuActivity.this, R.string.msg_app_with_usage_access, true);
							Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
							IntentUtils.startActivity(RunningApplicationsMenuActivity.this, intent);
						}
					});
				}
			}
		} else {
			titleTV.setText(R.string.slottype_running_processes);
			textTV.setText(R.string.slottype_running_processes_no);
		}

		content = (ListView) findViewById(R.id.content);
		userTB = (ToggleButton) findViewById(R.id.button_user);
		systemTB = (ToggleButton) findViewById(R.id.button_system);

		// Stored preferences win; the label only supplies defaults: "$u" turns on user apps, "$s"
		// system apps, "$t" both. For example, label "$s" with nothing stored gives user off and
		// system on.
		String label = slotData.getParameterValues().getStringParameter("label", "$u");
		boolean userChecked = PreferencesUtil.getBoolean(this, PREF_DISPLAY_USER, label.contains("$u") || label.contains("$t"));
		boolean systemChecked = PreferencesUtil.getBoolean(this, PREF_DISPLAY_SYSTEM, label.contains("$s") || label.contains("$t"));
		// With both toggles off the list would always be empty, so that case is reset to both on.
		if (!userChecked && !systemChecked) {
			userChecked = true;
			systemChecked = true;
		}
		PreferencesUtil.putBoolean(this, PREF_DISPLAY_USER, userChecked);
		PreferencesUtil.putBoolean(this, PREF_DISPLAY_SYSTEM, systemChecked);
		// These run before the listeners are attached, so they do not trigger setContent.
		userTB.setChecked(userChecked);
		systemTB.setChecked(systemChecked);

		userTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is saved, and the cached result is filtered again without reloading.
				PreferencesUtil.putBoolean(buttonView.getContext(), PREF_DISPLAY_USER, isChecked);
				setContent();
			}
		});
		systemTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtil.putBoolean(buttonView.getContext(), PREF_DISPLAY_SYSTEM, isChecked);
				setContent();
			}
		});

		// After a configuration change the earlier instance's State comes back here, and attach
		// points the existing task's callback at this instance instead of starting a second load.
		Object stored = getLastCustomNonConfigurationInstance();
		if (stored != null && stored instanceof State) {
			state = (State) stored;
			state.attach(this);
		} else {
			state = new State(this);
			state.task.execute();
		}

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Clears the task's listener so the outgoing instance is no longer called back, then hands
		// the State to the next instance.
		if (state != null)
			state.detach();
		return state;
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, List<DisplayData>> task) {
	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, List<DisplayData>> task, List<DisplayData> result, Throwable exception) {
		// On failure the error is reported and the list stays unfilled.
		if (exception != null)
			Utils.handleError(this, exception, true, true);
		else {
			if (result != null) {
				this.result = result;

				// The adapter is created only once data exists; until then setContent's null check
				// on filteredResult makes it do nothing.
				filteredResult = new LinkedList<DisplayData>();
				RunningTaskAdapter adapter = new RunningTaskAdapter(filteredResult);
				content.setAdapter(adapter);
				setContent();
			}
		}
	}

	protected void setContent() {
		// Toggle changes before loading ends land here and are ignored; the setContent call after
		// loading applies whatever the toggles show then.
		if (result == null || filteredResult == null)
			return;
		boolean userChecked = userTB.isChecked();
		boolean systemChecked = systemTB.isChecked();
		filteredResult.clear();
		for (DisplayData task : result) {
			// For example, with user on and system off, only entries whose isSystem is false are
			// kept.
			if ((userChecked && !task.isSystem) || (systemChecked && task.isSystem))
				filteredResult.add(task);
		}
		// When nothing matches, the empty-list text replaces the list.
		if (filteredResult.isEmpty()) {
			textTV.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
		} else {
			textTV.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			RunningTaskAdapter adapter = (RunningTaskAdapter) content.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the main app's full view that matches the slot type and closes the menu; if that app
	 * is missing, it offers to install it instead.
	 */
	public void detailsPressed(View v) {
		if (PackageUtil.isElixirExists(this)) {
			if (RunningApplicationsType.isTaskType(type))
				MyActions.getRunningTasks(this).execute(this);
			else if (RunningApplicationsType.isRecentType(type))
				MyActions.getRecentTasks(this).execute(this);
			else
				MyActions.getRunningData(this).execute(this);
			finish();
		} else {
			CommonUIUtils.notifyInstallDialog(this, R.string.information, R.string.msg_elixir_needed, PackageUtil.PACKAGE_ELIXIR);
		}
	}

	/**
	 * Row data taken from the three source types, so one adapter can show any of them; id holds
	 * the task id, the process pid, or the recent task's pid string.
	 */
	public static class DisplayData {

		protected ImageData image;
		protected String text;
		protected String packageName;
		protected boolean isSystem;
		protected String id;

		public DisplayData(RunningTaskData task) {
			this.image = task.getApplicationIcon(false);
			this.text = task.getApplicationLabel();
			this.packageName = task.getPackageName();
			this.isSystem = task.isSystem();
			this.id = Integer.toString(task.getInfo().id);
		}

		public DisplayData(RunningData task) {
			this.image = task.getApplicationIcon();
			this.text = task.getApplicationLabel();
			this.packageName = task.getPackageName();
			this.isSystem = task.isSystem();
			this.id = Integer.toString(task.getPid());
		}

		public DisplayData(RecentTaskData task) {
			this.image = task.getApplicationIcon(false);
			this.text = task.getApplicationLabel();
			this.packageName = task.getPackageName();
			this.isSystem = task.isSystem();
			this.id = task.getPid();
		}

	}

	public class RunningTaskAdapter extends ArrayAdapter<DisplayData> {

		public RunningTaskAdapter(List<DisplayData> objects) {
			super(RunningApplicationsMenuActivity.this, R.layout.item_widget_menu_running_applications, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = RunningApplicationsMenuActivity.this.getLayoutInflater().inflate(R.layout.item_widget_menu_running_applications, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			DisplayData item = getItem(position);
			holder.fill(position, item);
			return convertView;
		}

	}

	public class ViewHolder {

		View view;

		ImageView image;
		TextView text;
		TextView id;
		ImageView stop;

		public ViewHolder(View view) {
			this.view = view;
			this.image = (ImageView) view.findViewById(R.id.image);
			this.text = (TextView) view.findViewById(R.id.text);
			this.id = (TextView) view.findViewById(R.id.id);
			this.stop = (ImageView) view.findViewById(R.id.stop);
		}

		/**
		 * Rebinds every field and listener on each call, so a recycled row acts on its current
		 * item; system apps are drawn white, user apps red, and a null id shows as empty.
		 */
		public void fill(int position, final DisplayData item) {
			final Context context = image.getContext();
			item.image.fillImageView(image);
			text.setText(item.text);
			text.setTextColor(item.isSystem ? Constants.TEXTCOLOR_WHITE : Constants.TEXTCOLOR_RED);
			this.id.setText(Utils.coalesce(item.id, ""));

			// The launch intent is null for packages with no launcher entry and is passed on
			// unchanged.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(item.packageName);
			UIUtil.startOnClick(this.view, launchIntent);

			Intent detailsIntent = ApiHandler.getProvider(context).getApplicationDetailsIntent(item.packageName);
			UIUtil.startOnLongClick(this.view, detailsIntent);

			stop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null result counts as success and the row is removed from the adapter, and
					// so from filteredResult; false opens the app's details screen instead.
					Boolean result = ApiHandler.getActivity(context).stopProcess(item.packageName, true);
					if (result == null || result) {
						RunningTaskAdapter adapter = (RunningTaskAdapter) content.getAdapter();
						adapter.remove(item);
						adapter.notifyDataSetChanged();
					} else {
						Intent intent = ApiHandler.getProvider(context).getApplicationDetailsIntent(item.packageName);
						context.startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Runs off the UI thread and queries ActivityApi by type. Running tasks and processes are
	 * sorted by their natural order; recent tasks keep the order returned.
	 */
	public static class ApplicationsTask extends AsyncTaskExt<Void, List<DisplayData>> {

		protected String type;
		protected List<String> excluded;

		public ApplicationsTask(Context context, String type, List<String> excluded, AsyncTaskExt.AsyncTaskExtListener<Void, List<DisplayData>> listener) {
			super(context, "", listener, true);
			this.type = type;
			this.excluded = excluded;
		}

		@Override
		protected List<DisplayData> executeInBackground() throws Exception {
			ActivityApi activityApi = ApiHandler.getActivity(context);
			// Also tells widgets of the running-applications type to refresh, so they match the
			// list being built.
			WidgetBroadcastReceiver.refreshWidgetsForTypes(RunningApplicationsType.INSTANCE);
			List<DisplayData> result = new LinkedList<DisplayData>();
			if (RunningApplicationsType.isTaskType(type)) {
				List<RunningTaskData> tasks = activityApi.getRunningTasks(true, excluded);
				Collections.sort(tasks);
				for (RunningTaskData task : tasks)
					result.add(new DisplayData(task));
			} else if (RunningApplicationsType.isRecentType(type)) {
				List<RecentTaskData> tasks = activityApi.getRecentTasks(true, excluded);
				for (RecentTaskData task : tasks)
					result.add(new DisplayData(task));
			} else {
				List<RunningData> tasks = activityApi.getRunningData(excluded);
				Collections.sort(tasks);
				for (RunningData task : tasks)
					result.add(new DisplayData(task));
			}
			return result;
		}
	}

	/**
	 * The one object carried across configuration changes. Its constructor reads type and excluded
	 * from the activity, so it must be created after onCreate has set them.
	 */
	public static class State {

		protected ApplicationsTask task;

		public State(RunningApplicationsMenuActivity activity) {
			this.task = new ApplicationsTask(activity, activity.type, activity.excluded, activity);
		}

		public void attach(RunningApplicationsMenuActivity activity) {
			this.task.setListener(activity);
		}

		public void detach() {
			this.task.setListener(null);
		}

	}

}
