/*
 * Keeps track of at most one dialog and one popup shown by this activity, so that showing a new
 * dialog closes the previous one and destroying the activity closes both. Creation and destruction
 * are also reported to EventHandler.
 */
package com.norbetra.android.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.norbetra.android.ui.event.EventHandler;
import com.norbetra.android.util.UIUtils;

public class UIActivity extends FragmentActivity {

	private PopupWindow shownPopup = null;
	private Dialog shownDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventHandler.activityCreated(this);
	}

	@Override
	protected void onDestroy() {
		// Both windows are dismissed before super.onDestroy so that neither outlives the activity
		// that owns it.
		dismissShownDialog();
		dismissShownPopup();
		EventHandler.activityDestroyed(this);
		super.onDestroy();
	}

	public void dismissShownPopup() {
		if (shownPopup != null) {
			shownPopup.dismiss();
			shownPopup = null;
		}
	}

	/**
	 * Only records the popup so that dismissShownPopup and onDestroy can close it later; any popup
	 * recorded earlier is replaced without being dismissed.
	 */
	public void setShownPopup(PopupWindow shownPopup) {
		this.shownPopup = shownPopup;
	}

	public void dismissShownDialog() {
		UIUtils.dismissDialog(shownDialog);
		shownDialog = null;
	}

	public void showDialog(Dialog dialog) {
		dismissShownDialog();
		dialog.show();
		shownDialog = dialog;
	}

	public Dialog setShownDialog(Dialog dialog) {
		dismissShownDialog();
		shownDialog = dialog;
		return dialog;
	}

	public Dialog getShownDialog() {
		return shownDialog;
	}

}
