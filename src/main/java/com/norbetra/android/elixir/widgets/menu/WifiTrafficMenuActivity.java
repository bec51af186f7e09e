/*
 * Dialog-style menu where the user enters an amount and a unit for Wi-Fi traffic. onModify
 * converts the amount to bytes, passes it to AbstractTrafficType.setTraffic with the WIFI type,
 * and closes.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.types.AbstractTrafficType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.SpinnerItem;
import com.norbetra.android.util.Utils;

public class WifiTrafficMenuActivity extends ActivityExt
{

	protected Spinner unitS;

	protected EditText valueET;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUIUtils.setFinishOnTouchOutside(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget_menu_traffic);

		((TextView) findViewById(R.id.title_text)).setText(R.string.slottype_wifi_traffic);
		valueET = (EditText) findViewById(R.id.value);
		unitS = (Spinner) findViewById(R.id.unit);

		// Each item's key is also the unit string that onModify checks; "B" needs no scaling.
		ItemAdapter<Item> adapter = new ItemAdapter<Item>(this, new Item[] { new SpinnerItem("GB", "GB"),
				new SpinnerItem("MB", "MB"), new SpinnerItem("KB", "KB"), new SpinnerItem("B", "B") });
		unitS.setAdapter(adapter);
	}

	public void onModify(View v)
	{
		try
		{
			// The entry is parsed as an int, so input is limited to int range, then widened to
			// long. Even 2147483647 GB is about 2^61 bytes, which still fits.
			long value = Integer.parseInt(valueET.getText().toString().trim());
			SpinnerItem unit = (SpinnerItem) unitS.getSelectedItem();

			// Convert the entered amount to bytes
			if (unit.getKey().equals("GB"))
				value *= 1073741824L;
			else if (unit.getKey().equals("MB"))
				value *= 1048576L;
			else if (unit.getKey().equals("KB"))
				value *= 1024L;

			// Receives bytes; for example, 3 with MB selected arrives as 3 × 1048576 = 3145728.
			AbstractTrafficType.setTraffic(this, AbstractTrafficType.TYPE.WIFI, value);
			finish();
		}
		catch (Exception e)
		{
			// An empty or non-numeric entry ends up here and is only logged, leaving the dialog
			// open for another try.
			Utils.log(e);
		}
	}

	@Override
	public void onClose(View v)
	{
		finish();
	}
}
