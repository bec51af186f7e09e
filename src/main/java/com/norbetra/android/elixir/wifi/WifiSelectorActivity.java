/*
 * Shows a dialog-style list of saved Wi-Fi networks that are currently in range, each with its
 * best signal percentage, followed by an entry that turns Wi-Fi off. If Wi-Fi is disabled when the
 * activity is created, it runs a toggle task to switch Wi-Fi on and finishes once that succeeds,
 * without building the list. The list comes from a background NetworksTask held in a State object.
 * That object is retained across configuration changes, so a rotation reattaches the new activity
 * as listener instead of starting another task. Tapping a row either just closes, switches the
 * connection to that network, or turns Wi-Fi off.
 */
package com.norbetra.android.elixir.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.action.tasks.ToggleTask;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.data.v7.WifiData7;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WifiSelectorActivity extends ActivityExt implements
		AsyncTaskExt.AsyncTaskExtListener<Void, List<WifiSelectorActivity.NetworkData>>
{
	/**
	 * Filled in onTaskPostExecute; it stays null when onCreate returned early to switch Wi-Fi on.
	 */
	protected ListView content;

	/**
	 * Owns the running network task and survives configuration changes through
	 * onRetainCustomNonConfigurationInstance.
	 */
	protected State state;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi off, the layout is never set up and no network task runs; the activity only
		// waits for the toggle task, whose success calls finish.
		if (!wifiManager.isWifiEnabled())
		{
			toggleWiFi(true);
			return;
		}

		CommonUIUtils.setFinishOnTouchOutside(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wifi_selector);
		content = (ListView) findViewById(R.id.content);

		// A retained State means the previous instance already started the task, so only the
		// listener is moved here and no second task is executed.
		Object instance = getLastCustomNonConfigurationInstance();
		if (instance != null && instance instanceof State)
		{
			state = (State) instance;
			state.attach(this);
		}
		else
		{
			state = new State(this);
			state.task.execute();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		// Clearing the listener keeps the result away from the destroyed instance until the new
		// one calls attach in onCreate.
		if (state != null) state.detach();
		return state;
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, List<NetworkData>> task)
	{

	}

	/**
	 * Builds one row per network in the task's sorted order, then appends the turn-off row; a null
	 * result without an error shows nothing.
	 */
	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, List<NetworkData>> task,
			List<NetworkData> result, Throwable error)
	{
		if (error != null)
			Utils.handleError(this, error, true, true);
		else if (result != null)
		{
			List<TextItem> items = new LinkedList<TextItem>();
			for (NetworkData networkData : result)
			{
				StringBuilder text = new StringBuilder();
				text.append(networkData.ssid);

				int percent = networkData.getPercent();
				// When getPercent returns -1, the row shows only the SSID; otherwise it reads like
				// "Home - 72%".
				if (percent != -1) text.append(" - ").append(percent).append("%");

				TextItem textItem = new TextItem(text.toString());
				// The tag links a row back to its network; the turn-off row gets no tag, which is
				// how the click handler tells it apart.
				textItem.setTag(networkData);
				if (networkData.isCurrent()) textItem.selected = true;
				items.add(textItem);
			}
			items.add(new TextItem(getString(R.string.wifi_selector_turn_wifi_off)));

			final ItemAdapter adapter = new ItemAdapter(this, items).setDark(false);
			content.setAdapter(adapter);

			content.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id)
				{
					// A null tag can only come from the trailing turn-off row.
					NetworkData networkData = (NetworkData) adapter.getItem(position).getTag();

					try
					{
						if (networkData == null)
							toggleWiFi(false);
						else
							if (networkData.isCurrent())
								finish();
							else
							{
								WifiManager wifiManager = (WifiManager) getApplicationContext()
										.getSystemService(Context.WIFI_SERVICE);

								// Disconnects, then enables the chosen configuration with
								// disableOthers set to true, then reconnects. The activity
								// finishes right away without waiting for the connection.
								wifiManager.disconnect();
								wifiManager.enableNetwork(networkData.config.networkId,
										true);
								wifiManager.reconnect();
								finish();
							}
					}
					catch (Throwable e)
					{
						Utils.handleError(view.getContext(), e, false, true);
					}
				}
			});
		}
	}

	/**
	 * Used both from onCreate to switch Wi-Fi on and from the turn-off row to switch it off; a
	 * successful toggle closes the activity.
	 */
	protected void toggleWiFi(boolean on)
	{
		ToggleTask toggleTask = new ToggleTask(this, null, Toggles.getWifiToggle(this),
				on ? OnOffToggle.STATE_ON : OnOffToggle.STATE_OFF);
		toggleTask.setListener(new AsyncTaskExt.AsyncTaskExtListener<String, String>()
		{

			@Override
			public void onTaskPreExecute(AsyncTaskExt<String, String> task)
			{

			}

			@Override
			public void onTaskPostExecute(AsyncTaskExt<String, String> task,
					String result, Throwable error)
			{
				// The task's own handling reports the error and opens the Wi-Fi settings, which is
				// where an OpenSettingsException (Wi-Fi from API 29) has to lead.
				if (error != null)
					((ToggleTask) task).onTaskPostExecute(task, result, error);
				else
					finish();
			}
		});
		toggleTask.execute();
	}

	/**
	 * Pairs one saved configuration with the strongest scan level seen for its SSID. Sorting puts
	 * the current network first and the rest by descending percentage.
	 */
	public static class NetworkData implements Comparable<NetworkData>
	{
		String ssid;
		Integer level;
		WifiConfiguration config;

		NetworkData(WifiConfiguration config)
		{
			this.ssid = WifiData7.fixSSID(config.SSID);
			this.config = config;
		}

		public void setLevel(int level)
		{
			// Several access points can share one SSID, so only the highest level is kept. For
			// example, -70 followed by -55 keeps -55.
			if (this.level == null || this.level < level) this.level = level;
		}

		public int getPercent()
		{
			return WifiData7.getRssiPercent(level);
		}

		public boolean isCurrent()
		{
			return config.status == WifiConfiguration.Status.CURRENT;
		}

		@Override
		public int compareTo(NetworkData another)
		{
			// The current network sorts ahead of every other entry.
			if (isCurrent()) return -1;
			if (another.isCurrent()) return 1;

			// Higher percentage first: this at 40 and another at 80 gives 80 - 40 = 40, which is
			// positive, so this sorts after another.
			return another.getPercent() - getPercent();
		}
	}

	/**
	 * Joins the scan results to the configured networks by SSID, so only networks that are both
	 * saved and visible are returned.
	 */
	private static class NetworksTask extends
			AsyncTaskExt<Void, List<NetworkData>>
	{
		private NetworksTask(Context context,
				AsyncTaskExt.AsyncTaskExtListener<Void, List<NetworkData>> listener)
		{
			super(context, "", listener, true);
		}

		@Override
		protected List<NetworkData> executeInBackground() throws Exception
		{
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);

			List<ScanResult> scanResults = wifiManager.getScanResults();
			List<WifiConfiguration> wcs = wifiManager.getConfiguredNetworks();

			List<NetworkData> result = new LinkedList<NetworkData>();
			Map<String, NetworkData> networksMap = new HashMap<String, NetworkData>();
			// When Utils.notEmpty rejects either list, the result stays empty and only the
			// turn-off row is displayed.
			if (Utils.notEmpty(scanResults) && Utils.notEmpty(wcs))
			{
				Map<String, WifiConfiguration> wcsMap = new HashMap<String, WifiConfiguration>();
				for (WifiConfiguration wc : wcs)
				{
					// Configured SSIDs are normalized with fixSSID before being used as keys,
					// while scan SSIDs are looked up as given. When two configurations give the
					// same SSID, the later one wins.
					String ssid = WifiData7.fixSSID(wc.SSID);
					if (ssid != null) wcsMap.put(ssid, wc);
				}

				for (ScanResult scanResult : scanResults)
				{
					WifiConfiguration wc = wcsMap.get(scanResult.SSID);
					if (wc != null)
					{
						// Merges several scan results for one SSID into a single entry; result
						// keeps first-seen order until the sort.
						NetworkData networkData = networksMap.get(scanResult.SSID);
						if (networkData == null)
						{
							networkData = new NetworkData(wc);
							result.add(networkData);
							networksMap.put(scanResult.SSID, networkData);
						}
						networkData.setLevel(scanResult.level);
					}
				}
			}

			Collections.sort(result);

			return result;
		}
	}

	/**
	 * Carries the task between activity instances; attach and detach only swap the task's
	 * listener.
	 */
	public static class State
	{
		protected NetworksTask task;

		public State(WifiSelectorActivity activity)
		{
			task = new NetworksTask(activity, activity);
		}

		public void attach(WifiSelectorActivity activity)
		{
			task.setListener(activity);
		}

		public void detach()
		{
			task.setListener(null);
		}
	}
}
