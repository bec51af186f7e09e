/*
 * Offers preset values for a toggle widget slot and applies the one tapped. onCreate reads the
 * SlotData and a vibrate flag from the intent, then builds Level entries and lists them.
 * Stay-awake slots get fixed options; other slots get entries parsed from the slot's "levels"
 * parameter. A tap passes the level's state to setLevel, which runs a ToggleTask on the slot's
 * toggle. When the toggle changes, the menu closes, and for brightness slots it first opens
 * BrightnessActivity.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.action.tasks.ToggleTask;
import com.norbetra.android.elixir.action.tasks.ToggleTaskListener;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.elixir.widgets.types.BrightnessToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenTimeoutToggleType;
import com.norbetra.android.elixir.widgets.types.StayAwakeToggleType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ToggleLevelsActivity extends ActivityExt {

	public static String EXTRA_SLOT_DATA = "com.norbetra.android.elixir.widgets.SLOT_DATA";
	public static String EXTRA_VIBRATE = "com.norbetra.android.elixir.widgets.VIBRATE";

	protected SlotData slotData;
	protected boolean vibrate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUIUtils.setFinishOnTouchOutside(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		this.slotData = intent.getParcelableExtra(EXTRA_SLOT_DATA);
		// Vibration defaults to on when the extra is missing.
		this.vibrate = intent.getBooleanExtra(EXTRA_VIBRATE, true);

		Utils.logI("Display menu for: " + slotData);
		if (slotData == null) {
			finish();
			return;
		}

		final SlotType type = slotData.getType();
		setContentView(R.layout.activity_widget_menu_toggle_levels);

		TextView titleTV = (TextView) findViewById(R.id.title_text);
		titleTV.setText(type.name.getText(this));

		// Split on spaces, commas, semicolons and tabs, so "auto, 30;100" gives the tokens auto,
		// 30 and 100.
		String levels = slotData.getParameterValues().getStringParameter("levels", "");

		List<Level> levelsList = new LinkedList<Level>();
		// Stay-awake ignores "levels" and uses fixed states: MAX_VALUE for always, the toggle's
		// own charge state, the plug-type constants for AC and USB, and 0 for never.
		if (type.equals(StayAwakeToggleType.INSTANCE)) {
			StayAwakeToggle7 toggle = Toggles.getStayAwakeToggle(this, "");
			levelsList.add(new Level(Integer.MAX_VALUE, getString(R.string.toggle_stayawake_always_option)));
			levelsList.add(new Level(toggle.getStateCharge(), getString(R.string.toggle_stayawake_charge_option)));
			levelsList.add(new Level(BatteryManager.BATTERY_PLUGGED_AC, getString(R.string.toggle_stayawake_ac_option)));
			levelsList.add(new Level(BatteryManager.BATTERY_PLUGGED_USB, getString(R.string.toggle_stayawake_usb_option)));
			levelsList.add(new Level(0, getString(R.string.never)));
		} else {
			StringTokenizer st = new StringTokenizer(levels, " ,;\t");
			while (st.hasMoreElements()) {
				String levelStr = st.nextToken();
				Integer level = null;
				// "auto" maps to -1; tokens that are not integers are dropped without notice.
				if (levelStr.equals("auto"))
					level = -1;
				else
					try {
						level = Integer.parseInt(levelStr);
					} catch (Exception e) {
					}
				if (level != null) {
					// Other toggle types keep an empty label.
					String text = "";
					if (type.equals(BrightnessToggleType.INSTANCE))
						text = ((level == -1) ? "auto" : level + "%");
					else if (type.equals(ScreenTimeoutToggleType.INSTANCE)) {
						// Screen timeout levels are seconds: 30 becomes 30000 ms, and 0 becomes -1
						// before formatting.
						long timeout = level == 0 ? -1 : level * 1000;
						text = StringUtil.getTimeoutString(this, timeout, true, true, true);
					}
					levelsList.add(new Level(level, text));
				}
			}
		}

		final ArrayAdapterExt<Level> adapter = new ArrayAdapterExt<Level>(this, R.layout.item_list, levelsList);
		ListView levelsLV = (ListView) findViewById(R.id.content);
		levelsLV.setAdapter(adapter);
		levelsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Level item = adapter.getItem(position);
				setLevel(item.state);
			}

		});
	}

	protected void setLevel(int level) {
		Utils.logI("Set level: " + level);
		final SlotType type = slotData.getType();
		// Only toggle slot types can be set; any other type does nothing and the menu stays open.
		if (type instanceof AbstractToggleType) {
			Toggle toggle = ((AbstractToggleType) type).getToggle(this, null, slotData);
			new ToggleTask(this, "", toggle, level, vibrate).setToggleTaskListener(new ToggleTaskListener() {

				@Override
				public void toggleChanged() {
					if (type.equals(BrightnessToggleType.INSTANCE)) {
						Intent intent = new Intent();
						intent.setClass(ToggleLevelsActivity.this, BrightnessActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					ToggleLevelsActivity.this.finish();
				}
			}).execute();
		}
	}

	/**
	 * One list entry: state is the value sent to the toggle, and toString returns the label shown
	 * for it.
	 */
	public class Level {
		protected int state;
		protected String text;

		public Level(int state, String text) {
			this.state = state;
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

}
