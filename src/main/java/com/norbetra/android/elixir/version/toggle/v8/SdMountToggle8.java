/*
 * Mounts and unmounts a storage volume through the platform's hidden mount service, obtained by
 * reflection from ServiceManager. getMounter builds a Mounter8 that resolves the service and its
 * two methods once; mount and unmount then invoke them with the file's absolute path.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.os.IBinder;

import com.norbetra.android.elixir.version.toggle.v7.SdMountToggle7;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.lang.reflect.Method;

public class SdMountToggle8 extends SdMountToggle7 {

	public SdMountToggle8(File path) {
		super(path);
	}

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
		protected Method mountMethod;
		protected Method unmountMethod;

		/**
		 * Each nested class of IMountService is probed for a static asInterface that wraps the
		 * binder, and the first one that also yields both methods ends the search. If asInterface
		 * works but a method is missing, service can be set while a Method stays null, so
		 * isAvailable returns false. A missing ServiceManager or IMountService class makes the
		 * constructor throw, and getMounter then returns null.
		 */
		public Mounter8() throws Exception {
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method checkServiceMethod = serviceManagerClass.getMethod("checkService", String.class);
			IBinder binder = (IBinder) checkServiceMethod.invoke(serviceManagerClass, "mount");
			Class mountServiceClass = Class.forName("android.os.storage.IMountService");
			Class[] mountServiceClasses = mountServiceClass.getClasses();
			for (Class clazz : mountServiceClasses) {
				try {
					Method asInterfaceMethod = clazz.getMethod("asInterface", IBinder.class);
					// asInterface is static, so the receiver passed here is ignored.
					service = asInterfaceMethod.invoke(mountServiceClass, binder);
					mountMethod = mountServiceClass.getMethod("mountVolume", String.class);
					unmountMethod = mountServiceClass.getMethod("unmountVolume", String.class, boolean.class);
					break;
				} catch (NoSuchMethodException e) {
				} catch (NoSuchMethodError e) {
				}
			}
		}

		@Override
		public boolean isAvailable() {
			// mount and unmount assume this returned true; otherwise they would call invoke on a
			// null Method.
			return (service != null) && (mountMethod != null) && (unmountMethod != null);
		}

		@Override
		public void mount(File file) throws Exception {
			mountMethod.invoke(service, file.getAbsolutePath());
		}

		@Override
		public void unmount(File file) throws Exception {
			unmountMethod.invoke(service, file.getAbsolutePath(), true);
		}
	}

}
