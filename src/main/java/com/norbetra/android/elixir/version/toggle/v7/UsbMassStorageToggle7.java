/*
 * Turns USB mass storage on or off through the hidden mount service, which Mounter7 reaches by
 * reflection. The constructor builds the mounter once. getState asks the mounter for the enabled
 * flag, canChangeState needs all of its methods resolved, and setState forwards the chosen value.
 * Errors during lookup or calls are logged or mapped to the off state rather than thrown.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.os.IBinder;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class UsbMassStorageToggle7 extends OnOffToggle {

	public static String ID = "USB-MASS-STORAGE";

	protected MounterInterface mounter;

	public UsbMassStorageToggle7() {
		super(ID, R.drawable.ums_on, R.string.toggle_usb_mass_storage);
		// A null mounter is kept, and canChangeState then reports false.
		this.mounter = getMounter();
	}

	protected MounterInterface getMounter() {
		try {
			return new Mounter7();
		} catch (Throwable e) {
			Utils.log(e);
			return null;
		}
	}

	@Override
	public int getState(ParameterValues parameters) {
		try {
			// Any Exception, including one from a null mounter or an unresolved method, shows the
			// toggle as off.
			boolean enabled = mounter.isEnabled();
			return generateStateFromBoolean(enabled);
		} catch (Exception e) {
			return generateStateFromBoolean(false);
		}
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameters) {
		return generateStateData(state, new IconData("ums_on", R.drawable.ums_on), new IconData("ums_off",
				R.drawable.ums_off));
	}

	@Override
	public boolean canChangeState() {
		return mounter != null && mounter.isAvailable();
	}

	@Override
	public String setState(boolean state) {
		// Failures are logged and swallowed, so the method always returns null.
		try {
			mounter.setEnabled(state);
		} catch (Throwable e) {
			Utils.log(e);
		}
		return null;
	}

	public static interface MounterInterface {

		boolean isAvailable();

		boolean isEnabled() throws Exception;

		void setEnabled(boolean enabled) throws Exception;

		boolean isConnected() throws Exception;

	}

	public static class Mounter7 implements MounterInterface {

		protected Object service;
		protected Method isConnectedMethod;
		protected Method isEnabledMethod;
		protected Method setEnabledMethod;

		/**
		 * Uses the same lookup as the SD mount helper: binds the mount binder and tries each
		 * nested class of IMountService until asInterface and all three mass-storage methods
		 * resolve. If no class matches, some fields stay null and isAvailable reports false.
		 */
		public Mounter7() throws Exception {
			Class<?> serviceManagerClazz = Class.forName("android.os.ServiceManager");
			IBinder ibinder = (IBinder) serviceManagerClazz.getMethod("checkService", String.class).invoke(serviceManagerClazz, "mount");

			Class<?> mountServiceClazz = Class.forName("android.os.IMountService");
			for (Class<?> clazz : mountServiceClazz.getClasses()) {
				try {
					Method asInterfaceMethod = clazz.getMethod("asInterface", IBinder.class);
					service = asInterfaceMethod.invoke(mountServiceClazz, ibinder);
					isConnectedMethod = mountServiceClazz.getMethod("getMassStorageConnected");
					isEnabledMethod = mountServiceClazz.getMethod("getMassStorageEnabled");
					// Boolean.TYPE selects the method signature with a primitive boolean
					// parameter.
					setEnabledMethod = mountServiceClazz.getMethod("setMassStorageEnabled", Boolean.TYPE);
					return;
				} catch (NoSuchMethodException e2) {
					// continue
				}
			}
		}

		@Override
		public boolean isAvailable() {
			return service != null && isConnectedMethod != null && isEnabledMethod != null && setEnabledMethod != null;
		}

		public boolean isConnected() throws Exception {
			// Casts the reflective result to Boolean and unboxes it to boolean.
			return (Boolean) isConnectedMethod.invoke(service);
		}

		public boolean isEnabled() throws Exception {
			return (Boolean) isEnabledMethod.invoke(service);
		}

		public void setEnabled(boolean enabled) throws Exception {
			// The primitive argument is boxed for invoke and unboxed again by reflection for the
			// service method.
			setEnabledMethod.invoke(service, enabled);
		}

	}

}
