/*
 * Shows a short action list for the application bound to a widget slot, chosen by the package's
 * current state. An enabled package offers launch or disable, a disabled one offers
 * enable-and-launch or enable, and a package that is not found offers install. A click maps the
 * item's key to a root pm command, a launch through the slot's start action, or the market page,
 * then closes the menu.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.RootUtils;
import com.norbetra.android.util.Utils;
import com.norbetra.android.util.async.AsyncUtil;

import java.util.LinkedList;
import java.util.List;

public class ApplicationMenuActivity extends AbstractMenuActivity {

	/**
	 * Item keys stored in each SpinnerItem and switched on in the click handler; the values only
	 * need to be distinct.
	 */
	protected static final int KEY_INSTALL = 1;
	protected static final int KEY_LAUNCH = 2;
	protected static final int KEY_DISABLE = 3;
	protected static final int KEY_ENABLE = 4;
	protected static final int KEY_ENABLE_LAUNCH = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_widget_menu_application, null, true);

		// finish() in the base class does not stop this method, so return here instead of reading
		// slot data that is not there.
		if (slotData == null)
			return;

		List<SpinnerItem> items = new LinkedList<SpinnerItem>();
		final StartApplicationWidgetAction action = (StartApplicationWidgetAction) slotData.getParameterValues().getParameter(
				"application");
		final String packageName = action.getComponentName().getPackageName();
		try {
			final PackageManager packageManager = getPackageManager();
			// A package that is not installed throws NameNotFoundException, which lands in the
			// catch and offers only the install item.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			// The header keeps its layout text unless the app declares a label resource.
			if (applicationInfo.labelRes != 0) {
				TextView titleTV = (TextView) findViewById(R.id.title_text);
				titleTV.setText(applicationInfo.loadLabel(packageManager));
			}
			if (applicationInfo.enabled) {
				items.add(new SpinnerItem(KEY_LAUNCH, getString(R.string.slottype_application_menu_launch)));
				items.add(new SpinnerItem(KEY_DISABLE, getString(R.string.slottype_application_menu_disable)));
			} else {
				items.add(new SpinnerItem(KEY_ENABLE_LAUNCH, getString(R.string.slottype_application_menu_enable_launch)));
				items.add(new SpinnerItem(KEY_ENABLE, getString(R.string.slottype_application_menu_enable)));
			}
		} catch (NameNotFoundException e) {
			items.add(new SpinnerItem(KEY_INSTALL, getString(R.string.button_install)));
		}

		final ArrayAdapterExt<SpinnerItem> adapter = new ArrayAdapterExt<SpinnerItem>(this, R.layout.item_list, items);

		ListView content = (ListView) findViewById(R.id.content);
		content.setAdapter(adapter);

		content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView< ? > parent, final View view, final int position, long id) {
				// The key is read from the adapter item rather than inferred from the row
				// position, because which items are listed depends on the package state.
				int key = adapter.getItem(position).getKeyInt();
				switch (key) {
				case KEY_ENABLE:
					IOUtil.executeProcessOnBackgroundThread(view.getContext(), true, "pm enable " + packageName, true);
					break;
				case KEY_ENABLE_LAUNCH:
					// Enabling and launching run in one background runnable, so the launch only
					// starts after the pm enable call has returned.
					AsyncUtil.executeOnBackgroundThread(view.getContext(), new Runnable() {

						@Override
						public void run() {
							try {
								RootUtils.executeProcess(true, "pm enable " + packageName, true);
								action.execute(view.getContext(), null);
							} catch (Exception e) {
								Utils.handleError(view.getContext(), e, false, true);
							}
						}

					}, true);
					break;
				case KEY_DISABLE:
					IOUtil.executeProcessOnBackgroundThread(view.getContext(), true, "pm disable " + packageName, true);
					break;
				case KEY_LAUNCH:
					action.execute(view.getContext(), null);
					break;
				case KEY_INSTALL:
					IntentUtils.openMarket(view.getContext(), packageName);
					break;
				}
				// Every choice, including an unmatched key, closes the menu.
				finish();
			}

		});
	}

}
