/*
 * Turns the screen off by locking the device through the device policy API. This needs the admin
 * add-on installed and device administrator rights granted.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DevicePolicyApi;
import com.norbetra.android.elixir.version.toggle.v7.ScreenToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;

public class ScreenToggle8 extends ScreenToggle7 {

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Leads the user to the first missing prerequisite: the add-on install dialog, then the
		// administrator request, and the parent's info only when both are in place.
		if (!PackageUtil.isAdminExists(context))
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_admin_addon_needed,
					PackageUtil.PACKAGE_ADMIN);
		else {
			DevicePolicyApi devicePolicyApi = ApiHandler.getDevicePolicy(context);
			if (!devicePolicyApi.isDeviceAdministrator())
				devicePolicyApi.requestDeviceAdministratorPermission();
			else
				super.displayAvailabilityInfo(forAction);
		}
	}

	@Override
	public boolean canChangeState() {
		return (PackageUtil.isAdminExists(context)) && (ApiHandler.getDevicePolicy(context).isDeviceAdministrator());
	}

	@Override
	public String setState(boolean state) {
		// Only a request to turn off has an effect; turning on returns null and does nothing.
		if (!state) {
			DevicePolicyApi api = ApiHandler.getDevicePolicy(context);
			api.lockScreen();
		}
		return null;
	}

}
