/*
 * Exposes the USB tethering toggle as a widget slot. getValue asks the Toggle returned by Toggles
 * for StateData using the slot's parameters. While the desktop is visible, the slot listens for
 * the single system action named by UsbTetheringToggle7 to learn about tethering changes.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.UsbTetheringToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class UsbTetheringToggleType extends AbstractToggleType<StateData>
{

	public static String ID = "USB_TETHERING_TOGGLE";

	/**
	 * The constructor is private, so this shared instance is the only one.
	 */
	public static UsbTetheringToggleType INSTANCE = new UsbTetheringToggleType();

	private UsbTetheringToggleType()
	{
		super(ID, R.string.toggle_usb_tethering, new IconData("tethering_on", R.drawable.tethering_on));
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible)
	{
		// The filter holds one action, UsbTetheringToggle7.SYSTEM_ACTION. It is returned only
		// while the desktop is visible; otherwise the result is null.
		if (desktopIsVisible)
			return new IntentFilter(UsbTetheringToggle7.SYSTEM_ACTION);
		else
			return null;		
	}
	
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData data)
	{
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data)
	{
		// The toggle is fetched from Toggles on each call, and getValue calls this for every read.
		return Toggles.getUsbTetheringToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener)
	{
		// State is read from the toggle on every call with the slot's parameters. listener is not
		// used.
		Toggle toggle = getToggle(context, widgetId, data);
		return toggle.getStateData(data.getParameterValues());
	}


}
