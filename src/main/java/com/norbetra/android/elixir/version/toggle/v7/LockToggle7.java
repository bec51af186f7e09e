/*
 * Turns the lock screen on and off: unlocking holds one static KeyguardLock with the keyguard
 * disabled, and locking re-enables it and drops the reference. The wanted state persists in
 * PROP_KEYGUARD_LOCK_STATE (default locked), so getState can see when the static lock was lost and
 * disable again. With a non-empty password and device-admin rights, unlocking also clears the
 * device password and sets PROP_PASSWORD_NEEDED, so a later lock restores it. setState broadcasts
 * TYPE_STATE_CHANGED carrying EXTRA_STATE.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.lock.LockActivity;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DevicePolicyApi;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

public class LockToggle7 extends OnOffToggle {

	/**
	 * Shared by every instance; null means this process holds no disabled keyguard, which is
	 * always the case right after a new process starts.
	 */
	protected static KeyguardManager.KeyguardLock keyguardLock;

	public static String PROP_KEYGUARD_LOCK_STATE = "_keyguard_lock_state";

	public static String PROP_PASSWORD_NEEDED = "_password_needed";

	public static String ID = "LOCK";

	public static String TYPE_STATE_CHANGED = "LOCK_STATE_CHANGED";

	public static String EXTRA_STATE = "STATE";

	protected String password;

	public LockToggle7(String password) {
		super(ID, R.drawable.lock_on, R.string.toggle_lock);
		this.password = password;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		boolean lockState = PreferencesUtil.getBoolean(context, PROP_KEYGUARD_LOCK_STATE, true);
		// The preference says unlocked but no lock is held, so the disable has to be redone.
		if (!lockState && keyguardLock == null) {
			Utils.logW("Lock is lost");
			boolean disable = true;
			try {
				TelephonyApi telephony = ApiHandler.getTelephony(context);
				if (telephony.isAvailable()) {
					int state = telephony.getSimState();
					// A SIM waiting for PIN, PUK or a network unlock keeps the keyguard on;
					// telephony errors are reported but leave disable true.
					if (state == TelephonyManager.SIM_STATE_PUK_REQUIRED || state == TelephonyManager.SIM_STATE_PIN_REQUIRED
							|| state == TelephonyManager.SIM_STATE_NETWORK_LOCKED) {
						Utils.logW("Sim is locked, keyguard must be on");
						disable = false;
					}
				}
			} catch (Throwable t) {
				Utils.handleError(context, t, true, false);
			}
			if (disable)
				disableKeyguard(context, false, password);
		}
		// Every read of an unlocked state also starts LockActivity; NEW_TASK is needed to start an
		// activity from a non-activity context.
		if (!lockState) {
			Intent intent = new Intent(context, LockActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			IntentUtils.startActivity(context, intent);
		}
		return generateStateFromBoolean(lockState);
	}

	public static String enableKeyguard(Context context, boolean restorePassword, String password) {
		// Clearing the field lets disableKeyguard create a fresh lock later.
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			Utils.logI("Keyguard is enabled: " + keyguardLock);
			keyguardLock = null;
		}
		if (restorePassword) {
			if (Utils.notEmpty(password)) {
				DevicePolicyApi devicePolicyApi = ApiHandler.getDevicePolicy(context);
				if (devicePolicyApi.isDeviceAdministrator()) {
					// The password is restored only if an earlier disable cleared it, shown by
					// PROP_PASSWORD_NEEDED; without admin rights an error string is returned and
					// the flag stays set.
					if (PreferencesUtil.getBoolean(context, PROP_PASSWORD_NEEDED, false)) {
						Utils.logI("Restore password");
						devicePolicyApi.resetPassword(password);
						PreferencesUtil.putBoolean(context, PROP_PASSWORD_NEEDED, false);
					}
				} else {
					Utils.logI("No device administrator permission");
					return context.getString(R.string.toggle_lock_admin);
				}
			} else
				Utils.logI("Password isn't set");
		}
		return null;
	}

	public static String disableKeyguard(Context context, boolean removePassword, String password) {
		// Releasing any held lock first means the block further down always creates a new lock, so
		// disabling while already unlocked re-enables and then disables again.
		enableKeyguard(context, false, password);

		if (removePassword) {
			if (Utils.notEmpty(password)) {
				DevicePolicyApi devicePolicyApi = ApiHandler.getDevicePolicy(context);
				if (devicePolicyApi.isDeviceAdministrator()) {
					Utils.logI("Reset password");
					// The password is set to empty and the flag records that it must be put back
					// on the next enable.
					devicePolicyApi.resetPassword("");
					PreferencesUtil.putBoolean(context, PROP_PASSWORD_NEEDED, true);
				} else {
					// Returning here skips the keyguard disable below, so the keyguard stays on.
					return context.getString(R.string.toggle_lock_admin);
				}
			} else
				Utils.logI("Password isn't set");
		}

		if (keyguardLock == null) {
			KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("keyguard");
			keyguardLock.disableKeyguard();
			Utils.logI("Keyguard is disabled: " + keyguardLock);
		}
		return null;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("lock_on", R.drawable.lock_on), new IconData("lock_off", R.drawable.lock_off));
	}

	@Override
	public String setState(boolean state) {
		// Widget-driven changes always send the state-changed broadcast.
		return setState(state, true);
	}

	public String setState(boolean state, boolean sendBroadcast) {
		// Both helpers return null on success or a user-facing error string.
		String result = (state ? enableKeyguard(context, true, password) : disableKeyguard(context, true, password));
		// The unlocked state is not written when the disable call returned an error message.
		if (state || result == null)
			PreferencesUtil.putBoolean(context, PROP_KEYGUARD_LOCK_STATE, state);

		// The broadcast carries the requested state even when an error string is returned.
		if (sendBroadcast) {
			Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(context, TYPE_STATE_CHANGED);
			intent.putExtra(EXTRA_STATE, state);
			context.sendBroadcast(intent);
		}
		return result;
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

}
