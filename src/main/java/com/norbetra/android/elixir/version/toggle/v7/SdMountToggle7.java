/*
 * Mounts or unmounts one storage path as an on/off widget toggle, reading state from the OS
 * storage data and acting through a mounter built by reflection. The constructor stores the path
 * and builds the mounter once. canChangeState depends on that mounter, while isAvailable,
 * displayAvailabilityInfo and getSettings depend on isRemovable. Mounter7 binds to the hidden
 * mount service through ServiceManager and IMountService, so a missing class leaves the mounter
 * null and canChangeState false.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.os.IBinder;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.lang.reflect.Method;

public class SdMountToggle7 extends OnOffToggle {

	public static String ID = "SD-MOUNT";

	protected File path;
	protected MounterInterface mounter;

	public SdMountToggle7(File path) {
		super(ID, R.drawable.sd_mounted, R.string.toggle_sdmount);
		this.path = path;
		// Built once per toggle; a null result is kept, and canChangeState then reports false.
		this.mounter = getMounter();
	}

	/**
	 * Any Throwable from the reflective lookup, including a missing hidden class, is logged and
	 * turned into null, so building the toggle itself does not fail.
	 */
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
		boolean mounted = ApiHandler.getOs(context).getExternalStorageData(path).isMounted();
		return generateStateFromBoolean(mounted);
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameters) {
		return generateStateData(state, new IconData("sd_mounted", R.drawable.sd_mounted), new IconData("sd_unmounted",
				R.drawable.sd_unmounted));
	}

	/**
	 * Treats the path as removable unless the OS data says otherwise: an empty path or an unknown
	 * (null) answer both give true, and only an explicit false gives false.
	 */
	protected boolean isRemovable() {
		if (Utils.isEmpty(path.getAbsolutePath())) // path is not set
			return true;

		Boolean removable = ApiHandler.getOs(context).getExternalStorageData(path).isRemovable();
		if ((removable != null) && !removable)
			return false;
		return true;
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// Needs a removable path plus either a working mounter or a settings screen to open.
		return isRemovable() && (canChangeState() || canOpenSettings());
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Non-removable storage gets its own message, checked before the generic availability
		// message.
		if (!isRemovable())
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_external_storage_not_removable, null, null);
		else
			super.displayAvailabilityInfo(forAction);
	}

	@Override
	public String setState(boolean state) {
		try {
			if (state) {
				mounter.mount(path.getAbsoluteFile());
			} else {
				mounter.unmount(path.getAbsoluteFile());
			}
		} catch (Throwable e) {
			Utils.log(e);
		}
		return null;
	}

	@Override
	public boolean canChangeState() {
		return mounter != null && mounter.isAvailable();
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		if (isRemovable())
			return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getMemoryCardSettings());
		else
			return null;
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameters) {
		Parameters result = super.getActionParameters(parameters);
		File p = ApiHandler.getOs(context).getExternalPath();
		// The mandatory path parameter defaults to the OS external path only when
		// IOUtils.hasDirectory accepts it; otherwise the default is empty and the user must supply
		// a path.
		String defaultValue = IOUtils.hasDirectory(p) ? p.getAbsolutePath() : "";
		result.addParameter(new StringParameter("path", R.string.param_path, Parameter.TYPE_MANDATORY, parameters, defaultValue));
		return result;
	}

	public static interface MounterInterface {

		boolean isAvailable();

		void mount(File path) throws Exception;

		void unmount(File path) throws Exception;

	}

	public static class Mounter7 implements MounterInterface {

		protected Object service;
		protected Method mountMethod;
		protected Method unmountMethod;

		/**
		 * Looks up the binder registered as mount, then tries each nested class of IMountService
		 * for a static asInterface(IBinder). The first class where asInterface, mountMedia and
		 * unmountMedia all resolve wins. A class lacking any of them is skipped, and if none
		 * matches some fields stay null, which isAvailable reports as false.
		 */
		public Mounter7() throws Exception {
			Class<?> serviceManagerClazz = Class.forName("android.os.ServiceManager");
			IBinder ibinder = (IBinder) serviceManagerClazz.getMethod("checkService", String.class).invoke(serviceManagerClazz, "mount");

			Class<?> mountServiceClazz = Class.forName("android.os.IMountService");
			for (Class<?> clazz : mountServiceClazz.getClasses()) {
				try {
					Method asInterfaceMethod = clazz.getMethod("asInterface", IBinder.class);
					// asInterface is static, so invoke ignores the receiver argument passed here.
					service = asInterfaceMethod.invoke(mountServiceClazz, ibinder);
					mountMethod = mountServiceClazz.getMethod("mountMedia", String.class);
					unmountMethod = mountServiceClazz.getMethod("unmountMedia", String.class);
					return;
				} catch (NoSuchMethodException e2) {
					// continue
				}
			}
		}

		@Override
		public boolean isAvailable() {
			return service != null && mountMethod != null && unmountMethod != null;
		}

		public void mount(File path) throws Exception {
			// Passes the absolute path string to the service's mountMedia; reflection wraps any
			// exception the service throws in an InvocationTargetException.
			mountMethod.invoke(service, path.getAbsolutePath());
		}

		public void unmount(File path) throws Exception {
			unmountMethod.invoke(service, path.getAbsolutePath());
		}

	}

}
