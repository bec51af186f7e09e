/*
 * Exposes the USB mass storage toggle as a widget slot. The Toggle comes from Toggles, and
 * getValue reads its StateData using the slot's parameters. While the desktop is visible, media
 * mount and unmount broadcasts and USB mass storage connect and disconnect broadcasts are
 * subscribed to so the state can be refreshed.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class UsbMassStorageToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "USB_MASS_STORAGE_TOGGLE";

	/**
	 * The constructor is private, so this shared instance is the only one.
	 */
	public static UsbMassStorageToggleType INSTANCE = new UsbMassStorageToggleType();

	private UsbMassStorageToggleType()
	{
		super(ID, R.string.toggle_usb_mass_storage, new IconData("ums_on", R.drawable.ums_on));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data)
	{
		// getValue calls this on each read, so the toggle is fetched again from Toggles every
		// time.
		return Toggles.getUsbMassStorageToggle(context);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible)
	{
		if (desktopIsVisible)
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			intentFilter.addAction(Intent.ACTION_UMS_CONNECTED);
			intentFilter.addAction(Intent.ACTION_UMS_DISCONNECTED);
			// Media mount broadcasts carry a file-scheme data URI. An IntentFilter without a
			// matching scheme does not match intents that carry data.
			intentFilter.addDataScheme("file");
			return intentFilter;
		}
		else
			return null;		
	}
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData data)
	{
		return new RefreshData(true);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener)
	{
		// State is read from the toggle on every call with the slot's parameters, and listener is
		// not used.
		Toggle toggle = getToggle(context, widgetId, data);
		return toggle.getStateData(data.getParameterValues());
	}
	
	
}
