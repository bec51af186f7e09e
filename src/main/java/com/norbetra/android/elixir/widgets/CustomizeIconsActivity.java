/*
 * Lets the user pick, create, delete and fill icon packs for one widget type, and then activate
 * the chosen pack. onCreate prepares a two-level request-code calculator, reads the widget type
 * and restores or creates the State holding the current pack name. refreshUI rebuilds the whole
 * screen from the pack directories on external storage; tapping an icon row opens an image picker
 * whose request code carries the row position. onActivityResult decodes that code and copies the
 * picked image into the pack, or takes a pack name returned by IconPacksActivity. activate stores
 * the pack as selected for the widget type and asks the widget update service to redraw.
 */
package com.norbetra.android.elixir.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.iconpack.IconPackUtil;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.RequestCodeCalculator;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.dialog.EnterTextDialog;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CustomizeIconsActivity extends ActivityExt implements SelectorView.SelectorViewListener<SpinnerItem>
	{
	/**
	 * Result extra holding the activated pack name; an empty string stands for the built-in
	 * default icons.
	 */
	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.RESULT";
	/**
	 * Intent extra holding the name of a WidgetType constant; WidgetType.APPWIDGET is used when it
	 * is absent.
	 */
	public static String EXTRA_WIDGET_TYPE = "com.norbetra.android.elixir.widgets.WIDGET_TYPE";

	/**
	 * Value stored in the "req" level of a request code for the pack browser; REQ_ICON marks an
	 * icon image pick.
	 */
	protected static int REQ_ICONPACKS = 0;
	protected static int REQ_ICON = 1;

	/**
	 * Packs a request kind and a list position into a single request code so both can be read back
	 * in onActivityResult.
	 */
	protected RequestCodeCalculator requestCodeCalculator;

	protected WidgetType widgetType;

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		requestCodeCalculator = new RequestCodeCalculator();
		// The "req" level is declared with 2, matching the two request kinds REQ_ICONPACKS and
		// REQ_ICON; the "position" level is declared with 200 and holds the tapped icon row.
		requestCodeCalculator.addLevel("req", 2);
		requestCodeCalculator.addLevel("position", 200);

		// A missing extra becomes APPWIDGET's name, but any other string that matches no constant
		// makes Enum.valueOf throw IllegalArgumentException and onCreate fails.
		widgetType = WidgetType.valueOf(Utils.coalesce(getIntent().getStringExtra(EXTRA_WIDGET_TYPE), WidgetType.APPWIDGET.name()));

		// A State handed over by onRetainCustomNonConfigurationInstance keeps the chosen pack
		// across a configuration change. A fresh State has a null pack, and refreshUI then loads
		// the stored selection.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained != null && retained instanceof State)
			{
			state = (State) retained;
			state.attach(this);
			}
		else
			state = new State(this);

		refreshUI();
		}

	protected void refreshUI(String extraAnimation)
		{
		// The list is re-read from disk on each refresh, so packs created or deleted outside this
		// screen show up after a reload.
		final LinkedList<String> packs = getPacks(this);
		if (packs.isEmpty())
			setContentView(R.layout.activity_customize_icons_nopacks);
		else
			{
			setContentView(R.layout.activity_customize_icons);
			startViewAnim(findViewById(R.id.gestures), extraAnimation);

			// The empty string is placed first and stands for the built-in default icons, which
			// always appear as the first selector entry.
			packs.addFirst("");

			// Only an unset pack is resolved. If the stored selection names a directory that no
			// longer exists, the pack falls back to the default.
			if (state.pack == null)
				{
				state.pack = IconPackUtil.getSelectedPack(this, widgetType);
				if (!packs.contains(state.pack))
					state.pack = "";
				}

			// The default pack is read-only here: the reload button is hidden, Delete is not
			// offered, and tapping an icon only shows a toast.
			final boolean isDefault = Utils.isEmpty(state.pack);

			setMainIconActions();

			findViewById(R.id.icon_help).setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
						{
						CommonUIUtils.showMessage(v.getContext(), R.string.help, R.string.customizeicons_help);
						}
				});

			View iconReload = findViewById(R.id.icon_reload);
			iconReload.setVisibility(isDefault ? View.GONE : View.VISIBLE);
			// Reload rebuilds the screen with no extra animation and picks up files that were
			// changed on storage.
			UIUtil.startOnClick(iconReload, new Runnable()
				{
					public void run()
						{
						refreshUI();
						}
				});

			findViewById(R.id.icon_go).setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
						{
						// Builds a pop-up menu. Delete is added only for a real pack and asks for
						// confirmation first. "Get from web" always opens the pack browser.
						final QuickAction action = new QuickAction(CustomizeIconsActivity.this);
						if (!isDefault)
							action.addItem(new TextItem(getString(R.string.button_delete), new View.OnClickListener()
								{
									public void onClick(View v)
										{
										CommonUIUtils.confirmDialog(v.getContext(), R.string.button_delete, R.string.msg_are_you_sure,
												new DialogInterface.OnClickListener()
													{
														public void onClick(DialogInterface dialog, int which)
															{
															deletePack(state.pack);
															}
													});
										}
								}));
						action.addItem(new TextItem(getString(R.string.customizeicons_get_from_web), new View.OnClickListener()
							{
								public void onClick(View v)
									{
									download(null);
									}
							}));
						action.show(v);

						}
				});

			SelectorView selector = (SelectorView) findViewById(R.id.selector);
			List<SpinnerItem> items = new LinkedList<SpinnerItem>();
			for (String pack : packs)
				items.add(new SpinnerItem(pack, Utils.coalesceNotEmpty(pack, getString(R.string.default_string))));
			// The starting index comes from indexOf, so a pack name that is not in the list yields
			// -1.
			selector.setItems(this, this, items, packs.indexOf(state.pack));
			selector.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

			TextView path = (TextView) findViewById(R.id.path);
			// For a real pack, shows its directory path so the user knows where icon files go; for
			// the default, shows the hint that it cannot be edited.
			path.setText(isDefault ? getString(R.string.customizeicons_default_click) : getString(R.string.customizeicons_path,
					IconPackUtil.getPackDirectory(this, state.pack, false).getAbsolutePath()));

			// Each entry pairs an icon file key with a bundled drawable that is shown when the
			// pack has no file for that key. Some keys share a drawable, for example
			// battery_time_power uses battery_full_charging and uptime uses time. The list is
			// rebuilt in this fixed order each time, so a row position saved in a request code
			// still names the same key when the result arrives.
			final List<IconData> iconList = new LinkedList<IconData>();
			iconList.add(new IconData("adb_on", R.drawable.adb_on));
			iconList.add(new IconData("adb_off", R.drawable.adb_off));
			iconList.add(new IconData("airplane_on", R.drawable.airplane_on));
			iconList.add(new IconData("airplane_off", R.drawable.airplane_off));
			iconList.add(new IconData("apn_on", R.drawable.apn_on));
			iconList.add(new IconData("apn_off", R.drawable.apn_off));
			iconList.add(new IconData("apn_selector", R.drawable.apn_selector));
			iconList.add(new IconData("autobrightness_on", R.drawable.autobrightness_on));
			iconList.add(new IconData("autobrightness_off", R.drawable.autobrightness_off));
			iconList.add(new IconData("autorotate_on", R.drawable.autorotate_on));
			iconList.add(new IconData("autorotate_off", R.drawable.autorotate_off));
			iconList.add(new IconData("autosync_on", R.drawable.autosync_on));
			iconList.add(new IconData("autosync_off", R.drawable.autosync_off));
			iconList.add(new IconData("background_data_on", R.drawable.background_data_on));
			iconList.add(new IconData("background_data_off", R.drawable.background_data_off));
			iconList.add(new IconData("bluetooth_on", R.drawable.bluetooth_on));
			iconList.add(new IconData("bluetooth_off", R.drawable.bluetooth_off));
			iconList.add(new IconData("bluetooth_go_off", R.drawable.bluetooth_go_off));
			iconList.add(new IconData("bluetooth_go_on", R.drawable.bluetooth_go_on));
			iconList.add(new IconData("bluetooth_discoverable", R.drawable.bluetooth_discoverable));
			iconList.add(new IconData("bluetooth_tethering_on", R.drawable.bluetooth_tethering_on));
			iconList.add(new IconData("bluetooth_tethering_off", R.drawable.bluetooth_tethering_off));
			iconList.add(new IconData("brightness", R.drawable.brightness));
			iconList.add(new IconData("clear_cache", R.drawable.clear_cache));
			iconList.add(new IconData("cpu_governor", R.drawable.cpu_governor));
			iconList.add(new IconData("data_roaming_on", R.drawable.data_roaming_on));
			iconList.add(new IconData("data_roaming_off", R.drawable.data_roaming_off));
			iconList.add(new IconData("flash_on", R.drawable.flash_on));
			iconList.add(new IconData("flash_off", R.drawable.flash_off));
			iconList.add(new IconData("gps_on", R.drawable.gps_on));
			iconList.add(new IconData("gps_off", R.drawable.gps_off));
			iconList.add(new IconData("haptic_feedback_on", R.drawable.haptic_feedback_on));
			iconList.add(new IconData("haptic_feedback_off", R.drawable.haptic_feedback_off));
			iconList.add(new IconData("locales", R.drawable.locales));
			iconList.add(new IconData("location_on", R.drawable.location_on));
			iconList.add(new IconData("location_off", R.drawable.location_off));
			iconList.add(new IconData("lock_on", R.drawable.lock_on));
			iconList.add(new IconData("lock_off", R.drawable.lock_off));
			iconList.add(new IconData("mobile_data_on", R.drawable.mobile_data_on));
			iconList.add(new IconData("mobile_data_off", R.drawable.mobile_data_off));
			iconList.add(new IconData("mobile_network_unknown", R.drawable.mobile_network_unknown));
			iconList.add(new IconData("mobile_network_2g", R.drawable.mobile_network_2g));
			iconList.add(new IconData("mobile_network_3g", R.drawable.mobile_network_3g));
			iconList.add(new IconData("mobile_network_4g", R.drawable.mobile_network_4g));
			iconList.add(new IconData("mute_on", R.drawable.mute_on));
			iconList.add(new IconData("mute_off", R.drawable.mute_off));
			iconList.add(new IconData("nfc_on", R.drawable.nfc_on));
			iconList.add(new IconData("nfc_off", R.drawable.nfc_off));
			iconList.add(new IconData("profiles", R.drawable.profiles));
			iconList.add(new IconData("reboot", R.drawable.reboot));
			iconList.add(new IconData("refresh_widget", R.drawable.refresh_widget));
			iconList.add(new IconData("audio_normal", R.drawable.audio_normal));
			iconList.add(new IconData("audio_vibrate", R.drawable.audio_vibrate));
			iconList.add(new IconData("audio_silent", R.drawable.audio_silent));
			iconList.add(new IconData("ringtone", R.drawable.ringtone));
			iconList.add(new IconData("screen_on", R.drawable.screen_on));
			iconList.add(new IconData("screen_filter_on", R.drawable.screen_filter_on));
			iconList.add(new IconData("screen_filter_on_other", R.drawable.screen_filter_on_other));
			iconList.add(new IconData("screen_filter_off", R.drawable.screen_filter_off));
			iconList.add(new IconData("screen_orientation_on", R.drawable.screen_orientation_on));
			iconList.add(new IconData("screen_orientation_on_other", R.drawable.screen_orientation_on_other));
			iconList.add(new IconData("screen_orientation_off", R.drawable.screen_orientation_off));
			iconList.add(new IconData("screentimeout", R.drawable.screentimeout));
			iconList.add(new IconData("sd_mounted", R.drawable.sd_mounted));
			iconList.add(new IconData("sd_unmounted", R.drawable.sd_unmounted));
			iconList.add(new IconData("sd_refresh_on", R.drawable.sd_refresh_on));
			iconList.add(new IconData("sd_refresh_off", R.drawable.sd_refresh_off));
			iconList.add(new IconData("ums_on", R.drawable.ums_on));
			iconList.add(new IconData("ums_off", R.drawable.ums_off));
			iconList.add(new IconData("speakerphone_on", R.drawable.speakerphone_on));
			iconList.add(new IconData("speakerphone_off", R.drawable.speakerphone_off));
			iconList.add(new IconData("stayawake", R.drawable.stayawake));
			iconList.add(new IconData("stayawake_always", R.drawable.stayawake_always));
			iconList.add(new IconData("sync_all", R.drawable.sync_all));
			iconList.add(new IconData("sync_all_on", R.drawable.sync_all_on));
			iconList.add(new IconData("tethering_on", R.drawable.tethering_on));
			iconList.add(new IconData("tethering_off", R.drawable.tethering_off));
			iconList.add(new IconData("vibrate_on", R.drawable.vibrate_on));
			iconList.add(new IconData("vibrate_only_silent", R.drawable.vibrate_only_silent));
			iconList.add(new IconData("vibrate_off", R.drawable.vibrate_off));
			iconList.add(new IconData("volume", R.drawable.volume));
			iconList.add(new IconData("wallpaper", R.drawable.wallpaper));
			iconList.add(new IconData("wifi_ap_on", R.drawable.wifi_ap_on));
			iconList.add(new IconData("wifi_ap_go_off", R.drawable.wifi_ap_go_off));
			iconList.add(new IconData("wifi_ap_off", R.drawable.wifi_ap_off));
			iconList.add(new IconData("wifi_ap_go_on", R.drawable.wifi_ap_go_on));
			iconList.add(new IconData("wifi_on", R.drawable.wifi_on));
			iconList.add(new IconData("wifi_go_off", R.drawable.wifi_go_off));
			iconList.add(new IconData("wifi_off", R.drawable.wifi_off));
			iconList.add(new IconData("wifi_go_on", R.drawable.wifi_go_on));
			iconList.add(new IconData("wimax_on", R.drawable.wimax_on));
			iconList.add(new IconData("wimax_off", R.drawable.wimax_off));

			iconList.add(new IconData("battery_full_charging", R.drawable.battery_full_charging));
			iconList.add(new IconData("battery_high_charging", R.drawable.battery_high_charging));
			iconList.add(new IconData("battery_medium_charging", R.drawable.battery_medium_charging));
			iconList.add(new IconData("battery_caution_charging", R.drawable.battery_caution_charging));
			iconList.add(new IconData("battery_low_charging", R.drawable.battery_low_charging));
			iconList.add(new IconData("battery_full", R.drawable.battery_full));
			iconList.add(new IconData("battery_high", R.drawable.battery_high));
			iconList.add(new IconData("battery_medium", R.drawable.battery_medium));
			iconList.add(new IconData("battery_caution", R.drawable.battery_caution));
			iconList.add(new IconData("battery_low", R.drawable.battery_low));
			iconList.add(new IconData("battery_current", R.drawable.battery_current));
			iconList.add(new IconData("battery_temperature", R.drawable.battery_temperature));
			iconList.add(new IconData("battery_time_power", R.drawable.battery_full_charging));
			iconList.add(new IconData("battery_time_battery", R.drawable.battery_full));
			iconList.add(new IconData("battery_voltage", R.drawable.battery_voltage));

			iconList.add(new IconData("bookmarks", R.drawable.bookmarks));
			iconList.add(new IconData("contact", R.drawable.contact));
			iconList.add(new IconData("cpu_freq", R.drawable.cpu_freq));
			iconList.add(new IconData("cpu_temperature", R.drawable.cpu_temperature));
			iconList.add(new IconData("cpu_usage_freq", R.drawable.cpu_usage_freq));
			iconList.add(new IconData("cpu_usage", R.drawable.cpu_usage));
			iconList.add(new IconData("date", R.drawable.date));
			iconList.add(new IconData("date_mon", R.drawable.date_mon));
			iconList.add(new IconData("date_tue", R.drawable.date_tue));
			iconList.add(new IconData("date_wed", R.drawable.date_wed));
			iconList.add(new IconData("date_thu", R.drawable.date_thu));
			iconList.add(new IconData("date_fri", R.drawable.date_fri));
			iconList.add(new IconData("date_sat", R.drawable.date_sat));
			iconList.add(new IconData("date_sun", R.drawable.date_sun));
			iconList.add(new IconData("alarm_off", R.drawable.alarm_off));
			iconList.add(new IconData("gmail", R.drawable.gmail));
			iconList.add(new IconData("gmail_unread", R.drawable.gmail_unread));
			iconList.add(new IconData("gmail_offline", R.drawable.gmail_offline));
			iconList.add(new IconData("email", R.drawable.email));
			iconList.add(new IconData("email_unread", R.drawable.email_unread));
			iconList.add(new IconData("email_offline", R.drawable.email_offline));
			iconList.add(new IconData("external", R.drawable.external));
			iconList.add(new IconData("external_removable", R.drawable.external_removable));
			iconList.add(new IconData("internal", R.drawable.internal));
			iconList.add(new IconData("memory", R.drawable.memory));
			iconList.add(new IconData("messages", R.drawable.messages));
			iconList.add(new IconData("messages_unread", R.drawable.messages_unread));
			iconList.add(new IconData("call", R.drawable.call));
			iconList.add(new IconData("call_missed", R.drawable.call_missed));
			iconList.add(new IconData("mobile", R.drawable.mobile));
			iconList.add(new IconData("mobile_data", R.drawable.mobile_data));
			iconList.add(new IconData("running_applications", R.drawable.running_applications));
			iconList.add(new IconData("shortcut", R.drawable.shortcut));
			iconList.add(new IconData("time", R.drawable.time));
			iconList.add(new IconData("uptime", R.drawable.time));
			iconList.add(new IconData("wifi", R.drawable.wifi));

			ListView content = (ListView) findViewById(R.id.content);
			content.setAdapter(new IconAdapter(iconList));
			content.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
						if (isDefault)
							Utils.notifyToast(view.getContext(), R.string.customizeicons_default_click, true);
						else
							{
							// Asks any app that can return an openable image. The tapped row's
							// position is packed into the request code together with REQ_ICON, so
							// onActivityResult knows which key to overwrite.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							requestCodeCalculator.setValues(REQ_ICON, position);
							IntentUtils.startActivityForResult(CustomizeIconsActivity.this, Intent.createChooser(intent, null), requestCodeCalculator.getRequestCode());
							}
						}
				});

			Button activate = ((Button) findViewById(R.id.activate));
			// When the viewed pack is already the selected one, the button reads "refresh widgets"
			// instead of "activate", and activate then leaves the screen open.
			activate.setText(isActive() ? R.string.widgeteditor_refresh_widgets : R.string.button_activate);
			}
		}

	/**
	 * Callback from the selector: switches the viewed pack and rebuilds the screen with the
	 * selector's transition animation.
	 */
	public void selectorItemSelected(int position, SpinnerItem selectedItem, String animation)
		{
		state.pack = selectedItem.getKey();
		refreshUI(animation);
		}

	protected void refreshUI()
		{
		refreshUI(null);
		}

	/**
	 * True only if external storage is readable and the pack holds a readable file for this key;
	 * ViewHolder.fill uses it to highlight customized rows.
	 */
	protected boolean hasImage(String pack, String key)
		{
		if (IOUtils.canReadExternalFile())
			{
			File file = IconPackUtil.getIconFile(this, pack, key, false);
			if (file.exists() && file.canRead())
				return true;
			}
		return false;
		}

	protected State state;

	/**
	 * Passes the current State to the next instance of this activity. onCreate receives it through
	 * getLastCustomNonConfigurationInstance and calls attach on it.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance()
		{
		if (state != null)
			state.detach();
		return state;
		}

	/**
	 * Holds what must survive a configuration change. A null pack means not yet resolved, an empty
	 * pack means the built-in default, and any other value is a pack directory name.
	 */
	public static class State
		{
		protected String pack;

		public State(CustomizeIconsActivity activity)
			{
			}

		public void detach()
			{
			}

		public void attach(CustomizeIconsActivity activity)
			{
			}
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent)
		{
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled picks and results without data are ignored, so nothing changes on screen.
		if (resultCode == Activity.RESULT_OK && intent != null)
			{
			// Loading the returned code lets the calculator give back the "req" and "position"
			// values that were set before the launch.
			requestCodeCalculator.setRequestCode(requestCode);
			if (requestCodeCalculator.getValue("req") == REQ_ICONPACKS)
				{
				// The pack browser returns the name of the pack to show, which becomes the current
				// pack before the rebuild.
				state.pack = intent.getStringExtra(IconPacksActivity.EXTRA_RESULT);
				refreshUI();
				}
			else
				try
					{
					int position = requestCodeCalculator.getValue("position");

					Uri uri = intent.getData();
					if (uri == null)
						Utils.logW("Uri is null");
					else
						{
						// Reads the chosen image through the content resolver, so both content:
						// and file: URIs from the picker work.
						InputStream is = getContentResolver().openInputStream(uri);
						try
							{
							ListView content = (ListView) findViewById(R.id.content);
							IconAdapter adapter = (IconAdapter) content.getAdapter();
							// The row position maps back to its IconData key. The final true
							// argument is passed when the file is to be written, unlike the read
							// paths, which pass false.
							File file = IconPackUtil.getIconFile(this, state.pack, adapter.getItem(position).iconPackKey, true);
							Utils.logI("Copy " + uri + " to " + file);
							// Opened with append set to false, so an earlier icon for the same key
							// is overwritten rather than extended.
							FileOutputStream os = new FileOutputStream(file, false);
							try
								{
								// Copies in 1 KB chunks until read returns -1. The output is
								// closed in its own finally, and the input in the outer one, so
								// both are closed even if the copy fails.
								byte[] buffer = new byte[1024];
								int len = -1;
								while ((len = is.read(buffer)) != -1)
									os.write(buffer, 0, len);
								}
							finally
								{
								os.close();
								}
							// Redraws the rows so the replaced icon shows its new image and its
							// highlighted colors at once.
							adapter.notifyDataSetChanged();
							}
						finally
							{
							is.close();
							}
						}
					}
				catch (FileNotFoundException e)
					{
					Utils.notifyToast(this, R.string.msg_cant_open_file, true);
					Utils.log(e);
					}
				catch (Throwable t)
					{
					Utils.handleError(this, t, true, true);
					}
			}
		}

	/**
	 * List adapter for the icon rows. Each row view carries a ViewHolder in its tag, so recycled
	 * views skip repeated findViewById calls.
	 */
	public class IconAdapter extends ArrayAdapter<IconData>
		{
		private LayoutInflater inflater;

		public IconAdapter(List<IconData> iconList)
			{
			super(CustomizeIconsActivity.this, R.layout.item_customize_icons_icon, iconList);
			inflater = LayoutInflater.from(getContext());
			}

		/**
		 * Reuses convertView when the list offers one. Otherwise it inflates a new row and
		 * attaches its holder before filling it.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
			{
			ViewHolder holder;
			if (convertView == null)
				{
				convertView = inflater.inflate(R.layout.item_customize_icons_icon, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
				}
			else
				holder = (ViewHolder) convertView.getTag();

			holder.fill(getItem(position));
			return convertView;
			}
		}

	/**
	 * Caches a row's image and label views. It is an inner class because fill reads the activity's
	 * current pack.
	 */
	class ViewHolder
		{
		protected ImageView image;
		protected TextView text;
		protected View view;

		public ViewHolder(View content)
			{
			this.view = content;
			this.image = (ImageView) content.findViewById(R.id.image);
			this.text = (TextView) content.findViewById(R.id.text);
			}

		/**
		 * Rows whose key has a file in the current pack get white text on the dark background;
		 * others get black text on the light one. The bundled drawable is set first, and then
		 * IconData fills the image view for the current pack. The label shows the file name the
		 * pack must contain, which is the key plus ".png".
		 */
		public void fill(IconData icon)
			{
			if (hasImage(state.pack, icon.iconPackKey))
				{
				text.setTextColor(Color.WHITE);
				view.setBackgroundColor(Constants.BGCOLOR_DARK_LIGHT);
				}
			else
				{
				text.setTextColor(Color.BLACK);
				view.setBackgroundColor(Constants.BGCOLOR_LIGHT_LIGHT);
				}
			image.setImageResource(icon.imageRes);
			icon.fillImageView(image, state.pack, false);
			text.setText(icon.iconPackKey + ".png");
			}
		}

	/**
	 * Asks for a pack name with an empty starting text; the trimmed input is passed on to
	 * createPack.
	 */
	public void addNew(View v)
		{
		EnterTextDialog.showEnterTextDialog(this, getString(R.string.customizeicons_pack_name), "", false, new EnterTextDialog.EnterTextListener()
			{
				public void textChanged(String text)
					{
					createPack(text.trim());
					}
			});
		}

	/**
	 * Opens the pack browser. The current pack is passed only when it is not the default, and
	 * position 0 fills the unused level of the request code.
	 */
	public void download(View v)
		{
		Intent intent = new Intent(this, IconPacksActivity.class);
		if (!Utils.isEmpty(state.pack))
			intent.putExtra(IconPacksActivity.EXTRA_CURRENT_PACK, state.pack);
		requestCodeCalculator.setValues(REQ_ICONPACKS, 0);
		startActivityForResult(intent, requestCodeCalculator.getRequestCode());
		}

	public void activate(View v)
		{
		// Captured before the selection is saved, since isActive would always be true afterwards.
		// This keeps the screen open when the pack was already active.
		boolean active = isActive();
		IconPackUtil.setSelectedPack(this, widgetType, state.pack);
		// Triggers a high-level update so existing widgets redraw with the newly selected icons.
		WidgetUtil.startWidgetUpdateService(this, WidgetUpdateService.UPDATE_LEVEL_HIGH, false);

		// A first activation returns the pack name to the caller and closes the screen;
		// re-activating only refreshes the widgets.
		if (!active)
			{
			Intent intent = new Intent();
			intent.putExtra(EXTRA_RESULT, state.pack);
			setResult(Activity.RESULT_OK, intent);
			finish();
			}
		}

	/**
	 * Compares the viewed pack with the pack stored for this widget type. An empty string matches
	 * when the default is stored.
	 */
	protected boolean isActive()
		{
		return state.pack.equals(IconPackUtil.getSelectedPack(this, widgetType));
		}

	/**
	 * Lists subdirectory names of the packs directory, sorted by String order, so names are
	 * case-sensitive and uppercase sorts before lowercase. Plain files are skipped. The list is
	 * empty when storage is unreadable, when the directory is missing, or when listFiles returns
	 * null.
	 */
	public static LinkedList<String> getPacks(Context context)
		{
		LinkedList<String> packs = new LinkedList<String>();
		if (IOUtils.canReadExternalFile())
			{
			File directory = IconPackUtil.getPacksDirectory(context, false);
			if (directory.exists())
				{
				File[] files = directory.listFiles();
				if (files != null)
					for (File file : files)
						if (file.isDirectory())
							packs.add(file.getName());
				Collections.sort(packs);
				}
			}
		return packs;
		}

	protected void createPack(String packName)
		{
		// Writable external storage is required; otherwise a toast is shown and nothing is
		// created.
		if (IOUtils.canSaveExternalFile(this))
			{
			File directory = IconPackUtil.getPackDirectory(this, packName, true);
			// Success is judged only by whether the directory exists after the create-enabled
			// lookup. If it exists, the new pack becomes current and the screen is rebuilt.
			if (!directory.exists())
				{
				Utils.notifyToast(this, getString(R.string.msg_cant_create_directory, directory.getAbsolutePath()), true);
				}
			else
				{
				state.pack = packName;
				refreshUI();
				}
			}
		else
			Utils.notifyToast(this, R.string.msg_no_external_storage, true);
		}

	protected void deletePack(String packName)
		{
		if (IOUtils.canSaveExternalFile(this))
			{
			// Does nothing if the directory is already gone. Otherwise it deletes each entry
			// directly inside it, then the directory itself, and switches the screen to the
			// default pack.
			File directory = IconPackUtil.getPackDirectory(this, packName, false);
			if (directory.exists())
				{
				File[] files = directory.listFiles();
				if (files != null)
					for (File file : files)
						file.delete();
				directory.delete();
				state.pack = "";
				refreshUI();
				}
			}
		else
			Utils.notifyToast(this, R.string.msg_no_external_storage, true);
		}
	}
