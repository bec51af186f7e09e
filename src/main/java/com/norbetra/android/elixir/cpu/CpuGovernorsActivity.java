/*
 * Lists the CPU governors, loaded by a task, and sets the tapped one. A State object keeps the
 * running task across configuration changes. onRetainCustomNonConfigurationInstance detaches the
 * listener and onCreate reattaches it to the new activity, so only a fresh start runs the task
 * again. When the task finishes, onTaskPostExecute either reports the error or fills the list. A
 * tap sets the governor in a second task, refreshes widgets of the governor toggle type, then
 * closes the screen.
 */
package com.norbetra.android.elixir.cpu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.types.CpuGovernorToggleType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExtDo;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class CpuGovernorsActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, List<String>>
{

	public static class State
	{

		protected GovernorsTask task;

		public State(CpuGovernorsActivity activity)
		{
			// The activity serves as both the task's context and its listener.
			task = new GovernorsTask(activity, activity);
		}

		public void attach(CpuGovernorsActivity activity)
		{
			task.setListener(activity);
		}

		public void detach()
		{
			task.setListener(null);
		}
	}

	public static class GovernorsTask extends AsyncTaskExt<Void, List<String>>
	{

		public GovernorsTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<String>> listener)
		{
			super(context, "", listener, true);
		}

		@Override
		protected List<String> executeInBackground() throws Exception
		{
			return ApiHandler.getCpu(context).getCpuGovernors();
		}
	}

	protected State state;
	protected ListView content;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUIUtils.setFinishOnTouchOutside(this);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cpu_governors);

		content = (ListView) findViewById(R.id.content);

		// Holds the State returned by the previous instance during a configuration change, and
		// null on a fresh start; instanceof also rejects null.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained != null && retained instanceof State)
		{
			state = (State) retained;
			state.attach(this);
		} else
		{
			state = new State(this);
			state.task.execute();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		// Detaching stops the task from calling back into the activity being torn down until the
		// next instance attaches.
		if (state != null)
			state.detach();
		return state;
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, List<String>> task)
	{
	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, List<String>> task, List<String> result, Throwable throwable)
	{
		// An error takes precedence; a null result without an error leaves the list empty.
		if (throwable != null)
			Utils.handleError(this, throwable, true, true);
		else if (result != null)
		{
			List<SpinnerItem> items = new LinkedList<SpinnerItem>();
			for (String governor : result)
				items.add(new SpinnerItem(governor, governor));
			final ArrayAdapterExt<SpinnerItem> adapter = new ArrayAdapterExt<SpinnerItem>(this, R.layout.item_list, items);
			content.setAdapter(adapter);
			content.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					final String governor = adapter.getItem(position).getKey();
					// doIt applies the governor through the cpu api; process then refreshes the
					// affected widgets and closes the screen.
					new AsyncTaskExtDo(view.getContext())
					{
						@Override
						public void doIt() throws Exception
						{
							ApiHandler.getCpu(context).setCpuGovernor(governor);
						}

						@Override
						protected void process(Void result)
						{
							WidgetBroadcastReceiver.refreshWidgetsForTypes(CpuGovernorToggleType.INSTANCE);
							CpuGovernorsActivity.this.finish();
						}
					}.execute();
				}
			});
		}
	}

}
