/*
 * Enables and disables USB mass storage through the hidden mount service, found by reflection
 * through ServiceManager. getMounter returns a Mounter8, or null when its constructor throws. The
 * Mounter8 resolves the service proxy and three methods once, then only invokes them.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.os.IBinder;

import com.norbetra.android.elixir.version.toggle.v7.UsbMassStorageToggle7;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

/**
 * Enables/disables USB mass storage
 */
public class UsbMassStorageToggle8 extends UsbMassStorageToggle7 {

	@Override
	protected MounterInterface getMounter() {
		try {
			return new Mounter8();
		} catch (Throwable e) {
			Utils.log(e);
			return null;
		}
	}

	public static class Mounter8 implements MounterInterface {

		protected Object service;
		protected Method isConnectedMethod;
		protected Method isEnabledMethod;
		protected Method setEnabledMethod;

		/**
		 * Throws if ServiceManager or IMountService cannot be loaded. A service found without the
		 * expected methods leaves some fields null instead.
		 */
		public Mounter8() throws Exception {
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method checkServiceMethod = serviceManagerClass.getMethod("checkService", String.class);
			IBinder binder = (IBinder) checkServiceMethod.invoke(serviceManagerClass, "mount");
			Class mountServiceClass = Class.forName("android.os.storage.IMountService");
			Class[] mountServiceClasses = mountServiceClass.getClasses();
			// A nested class without the expected methods is skipped and the next one is probed.
			for (Class clazz : mountServiceClasses) {
				try {
					Method asInterfaceMethod = clazz.getMethod("asInterface", IBinder.class);
					// The receiver is ignored because asInterface is static; the methods are
					// looked up on the interface itself, so they apply to whatever proxy it
					// returned.
					service = asInterfaceMethod.invoke(mountServiceClass, binder);
					isConnectedMethod = mountServiceClass.getMethod("isUsbMassStorageConnected");
					isEnabledMethod = mountServiceClass.getMethod("isUsbMassStorageEnabled");
					setEnabledMethod = mountServiceClass.getMethod("setUsbMassStorageEnabled", boolean.class);
					break;
				} catch (NoSuchMethodError e) {
				} catch (NoSuchMethodException e) {
				}
			}
		}

		@Override
		public boolean isAvailable() {
			// All four must be set, because isConnected, isEnabled and setEnabled call through
			// them without checks.
			return (service != null) && (isConnectedMethod != null) && (isEnabledMethod != null)
					&& (setEnabledMethod != null);
		}

		@Override
		public boolean isConnected() throws Exception {
			// The reflective result is unboxed, so a null return would throw NullPointerException.
			return (Boolean) isConnectedMethod.invoke(service);
		}

		@Override
		public boolean isEnabled() throws Exception {
			return (Boolean) isEnabledMethod.invoke(service);
		}

		@Override
		public void setEnabled(boolean enabled) throws Exception {
			setEnabledMethod.invoke(service, enabled);
		}
	}
}
