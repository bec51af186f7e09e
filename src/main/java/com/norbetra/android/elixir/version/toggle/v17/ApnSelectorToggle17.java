package com.norbetra.android.elixir.version.toggle.v17;

import android.Manifest.permission;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.v7.ApnSelectorToggle7;
import com.norbetra.android.util.PackageUtils;

/**
 * From this level the APN table can be read and written only with WRITE_APN_SETTINGS, which only a
 * system app holds. The app's own selector needs it; any other app is sent to the APN settings.
 */
public class ApnSelectorToggle17 extends ApnSelectorToggle7 {

	public ApnSelectorToggle17(String apn) {
		super(apn);
	}

	@Override
	public boolean canChangeState() {
		return PackageUtils.hasPermission(context, permission.WRITE_APN_SETTINGS);
	}

	@Override
	public void openSettings() {
		if (canChangeState())
			MyActions.getApnSelector(context).execute(context);
		else
			ApiHandler.getActions(context).getApnSettings().execute(context);
	}

}
