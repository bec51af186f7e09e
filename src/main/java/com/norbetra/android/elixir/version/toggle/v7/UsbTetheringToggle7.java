/*
 * Shows and switches USB tethering through hidden ConnectivityManager methods found by reflection.
 * init must run first: it resolves those methods and takes one snapshot of the tetherable,
 * tethered and errored interface lists. getInternalState, canChangeState and setState all read
 * that snapshot, matching each interface name against the USB regexes. setState tethers or
 * untethers every matching interface and returns a message string on failure or null on success.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class UsbTetheringToggle7 extends OnOffToggle {
	
	/**
	 * Each flag is set when at least one interface in its list fully matches at least one USB
	 * regex, since String.matches needs the whole name to match.
	 */
	protected static class State {
		boolean usbTethered;
		boolean usbAvailable;
		boolean usbErrored;
		
		@Override
		public String toString() {
			return "tethered: " + usbTethered + ", available: " + usbAvailable + ", errored: " + usbErrored; 
		}
	}

	public static String ID = "USB-TETHERING";
	
	public static String SYSTEM_ACTION = "android.net.conn.TETHER_STATE_CHANGED";

	protected Method isTetheringSupported;
	protected Method tether;
	protected Method untether;
	protected ConnectivityManager manager;
	
	protected String[] usbRegexs;
	protected String[] availableIfaces;
	protected String[] tetheredIfaces;
	protected String[] erroredIfaces;
	
	public UsbTetheringToggle7() {
		super(ID, R.drawable.tethering_on, R.string.toggle_usb_tethering);
	}
	
	@Override
	public UsbTetheringToggle7 init(Context context) {
		super.init(context);
		
		this.manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Lookups run in order, so a failure partway leaves the earlier fields set and the later
		// ones null. A missing method is ignored silently while any other failure is logged, and
		// every later method checks the fields it needs for null.
		try {
			// Hidden tethering API, accessed through reflection
			this.isTetheringSupported = manager.getClass().getMethod("isTetheringSupported");
			this.usbRegexs = (String[]) manager.getClass().getMethod("getTetherableUsbRegexs").invoke(manager);
			this.availableIfaces = (String[]) manager.getClass().getMethod("getTetherableIfaces").invoke(manager);
			this.tetheredIfaces = (String[]) manager.getClass().getMethod("getTetheredIfaces").invoke(manager);
			this.erroredIfaces = (String[]) manager.getClass().getMethod("getTetheringErroredIfaces").invoke(manager);
			
			this.tether = manager.getClass().getMethod("tether", String.class);
			this.untether = manager.getClass().getMethod("untether", String.class);
		} catch (NoSuchMethodException e) {
		} catch (Throwable e) {
			Utils.log(e);
		}
		
		return this;
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		try {
			// Null when the reflective lookup failed in init; the invoke result is unboxed from
			// the Boolean the hidden method returns.
			if (isTetheringSupported == null)
				return false;
			return (Boolean) isTetheringSupported.invoke(manager);
		} catch (Throwable e) {
			Utils.log(e);
			return false;
		}
	}

	protected State getInternalState() {
		State state = new State();
		
		if (availableIfaces != null && usbRegexs != null)
			for (String iface : availableIfaces)
				for (String r : usbRegexs)
					if (iface.matches(r))
						state.usbAvailable = true;

		if (tetheredIfaces != null && usbRegexs != null)
			for (String iface : tetheredIfaces)
				for (String r : usbRegexs)
					if (iface.matches(r))
						state.usbTethered = true;

		if (erroredIfaces != null && usbRegexs != null)
			for (String iface : erroredIfaces)
				for (String r : usbRegexs)
					if (iface.matches(r))
						state.usbErrored = true;
		
		return state;
	}
	
	@Override
	public int getState(ParameterValues parameterValues) {
		State internalState = getInternalState();
		// Only the tethered flag decides on or off; an available or errored USB interface still
		// reads as off.
		if (internalState.usbTethered)
			return STATE_ON;
		return STATE_OFF;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("tethering_on", R.drawable.tethering_on), 
												new IconData("tethering_off", R.drawable.tethering_off));
	}

	@Override
	public boolean canChangeState() {
		State internalState = getInternalState();
		// A change needs a USB interface that is either already tethered or ready to tether, plus
		// both reflective methods.
		return (internalState.usbTethered || internalState.usbAvailable) && 
					tether != null && untether != null;
	}

	@Override
	public String setState(boolean on) throws Exception {
		// Checked before any reflective call, so a mounted share returns its message without
		// touching tethering.
		if (isMassStorageActive())
			return context.getString(R.string.toggle_usb_tethering_mounted);
		
		if (on) {
			boolean ok = false;
			if (availableIfaces != null && usbRegexs != null && tether != null) { 
				for (String iface : availableIfaces)
					for (String r : usbRegexs)
						if (iface.matches(r)) {
							Object response = tether.invoke(manager, iface);
							Utils.logI("RESULT: " + response);
							// Result code 0 counts as success, and one successful interface is
							// enough for ok even if others fail.
							if ((Integer) response == 0)
								ok = true;
						}
				// The failure message is only reachable when the lists and the method were all
				// resolved; if any of them is null the branch is skipped and null is returned as
				// success.
				if (!ok)
					return context.getString(R.string.toggle_usb_tethering_connect);
			}
		} else {
			boolean ok = false;
			if (tetheredIfaces != null && usbRegexs != null && untether != null) {
				for (String iface : tetheredIfaces)
					for (String r : usbRegexs)
						if (iface.matches(r)) {
							Object response = untether.invoke(manager, iface);
							Utils.logI("RESULT: " + response);
							if ((Integer) response == 0)
								ok = true;
						}
				if (!ok)
					return context.getString(R.string.toggle_usb_tethering_connect);
			}
		}
	
		return null;
	}
	
	
	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getTetheringSettings());
	}
	
	/**
	 * MEDIA_SHARED means external storage is currently exported over USB mass storage.
	 */
	protected boolean isMassStorageActive() {
        return Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
	}

}
