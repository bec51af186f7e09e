/*
 * Reads and sets mobile data through the hidden getMobileDataEnabled and setMobileDataEnabled
 * methods of ConnectivityManager, reached by reflection. Reading falls back to the parent class on
 * any failure. A write refused for lack of permission goes through a system broadcast or returns a
 * message. Any other write failure raises OpenSettingsException.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.MobileDataToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class MobileDataToggle8 extends MobileDataToggle7 {

	@Override
	public int getState(ParameterValues parameterValues) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method getMobileDataEnabledMethod = manager.getClass().getDeclaredMethod("getMobileDataEnabled");
			return generateStateFromBoolean((Boolean) getMobileDataEnabledMethod.invoke(manager));
		} catch (Throwable e) {
			Utils.log(e);
			// Any reflection failure, including a missing method, defers to the parent
			// implementation.
			return super.getState(parameterValues);
		}
	}

	@Override
	public String setState(boolean state) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method setMobileEnabledMethod = manager.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			setMobileEnabledMethod.invoke(manager, state);
		} catch (Throwable e) {
			// Only a permission failure has a fallback; setState then returns null after the
			// broadcast, or the localized permission-denied message when the add-on is absent.
			if (Utils.isPermissionDenied(e)) {
				if (PackageUtil.isSystemExists(context, true, 3))
					sendSystemBroadcast(state);
				else
					return context.getString(R.string.msg_permission_denied);
			} else {
				Utils.handleError(context, e, true, false);
				throw new OpenSettingsException();
			}
		}
		return null;
	}

	@Override
	public boolean canChangeState() {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// This only checks that the hidden setter exists; it says nothing about whether
			// calling it is permitted.
			manager.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			return true;
		} catch (Throwable e) {
			Utils.log(e);
			return false;
		}
	}
}
