/*
 * Shows the current mobile data network type as a read-only toggle. The constructor fills two
 * sparse tables keyed by network type code, one giving a generation (2G, 3G, 4G or unknown) and
 * one giving a display label. getState picks a code by checking a connected WiMAX link first, then
 * the mobile network subtype, then TelephonyManager. getStateData turns that code into an icon by
 * generation plus a label. The state cannot be changed here, and the settings action opens the
 * data roaming settings.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.NetApi;
import com.norbetra.android.elixir.version.data.NetworkData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class MobileNetworkToggle7 extends Toggle {

	public static String ID = "MOBILE-NETWORK";

	public static int TYPE_UNKNOWN = 1;

	public static int TYPE_2G = 2;

	public static int TYPE_3G = 3;
	
	public static int TYPE_4G = 4;
	
	/**
	 * Local code that getState returns for a connected WiMAX link; it is registered in both tables
	 * as TYPE_4G with the label "WiMAX".
	 */
	public static int NETWORK_TYPE_WIMAX = 100;

	/**
	 * Maps a network type code to one of the TYPE_ generation constants, and so picks the icon in
	 * getStateData.
	 */
	protected SparseIntArray typesForStates = new SparseIntArray();

	/**
	 * Maps a network type code to the short text shown under the icon.
	 */
	protected SparseArray<String> labelsForStates = new SparseArray<String>();

	public MobileNetworkToggle7() {
		super(ID, R.drawable.mobile_network_3g, R.string.toggle_mobile_network);

		addState(TelephonyManager.NETWORK_TYPE_UNKNOWN, TYPE_UNKNOWN, "-");
		addState(TelephonyManager.NETWORK_TYPE_1xRTT, TYPE_2G, "1xRTT");
		addState(TelephonyManager.NETWORK_TYPE_CDMA, TYPE_2G, "CDMA");
		addState(TelephonyManager.NETWORK_TYPE_EDGE, TYPE_2G, "EDGE");
		addState(TelephonyManager.NETWORK_TYPE_GPRS, TYPE_2G, "GPRS");
		addState(TelephonyManager.NETWORK_TYPE_EVDO_0, TYPE_3G, "EVDO 0");
		addState(TelephonyManager.NETWORK_TYPE_EVDO_A, TYPE_3G, "EVDO A");
		addState(TelephonyManager.NETWORK_TYPE_HSDPA, TYPE_3G, "HSDPA");
		addState(TelephonyManager.NETWORK_TYPE_HSPA, TYPE_3G, "HSPA");
		addState(TelephonyManager.NETWORK_TYPE_HSUPA, TYPE_3G, "HSUPA");
		addState(TelephonyManager.NETWORK_TYPE_UMTS, TYPE_3G, "UMTS");
		addState(NETWORK_TYPE_WIMAX, TYPE_4G, "WiMAX");
	}

	/**
	 * Writes the same key into both tables so the type and the label stay paired; calling it again
	 * with the same state overwrites both entries.
	 */
	protected void addState(int state, int type, String label) {
		typesForStates.put(state, type);
		labelsForStates.put(state, label);
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// Depends only on whether the telephony API reports itself available; forAction does not
		// change the answer.
		return ApiHandler.getTelephony(context).isAvailable();
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_telephony_needed, null, null);
	}

	@Override
	public Integer getImportantMessage() {
		return R.string.toggle_settings_important;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		NetApi net = ApiHandler.getNet(context);
		NetworkData wiMAX = net.getWiMAXNetworkData();
		// WiMAX is checked before the mobile subtype, so a connected WiMAX link wins even when a
		// mobile subtype is also known.
		if (wiMAX != null && wiMAX.isConnected()) {
			Utils.logI("wimax: state=" + NETWORK_TYPE_WIMAX + ", " + wiMAX.getSubtype() + ", " + wiMAX.getSubtypeName());
			return NETWORK_TYPE_WIMAX;
		}
		
		NetworkData mobile = net.getMobileNetworkData();
		// An unknown subtype falls through to TelephonyManager rather than being returned, so a
		// better answer can still be found there.
		if (mobile != null && mobile.getSubtype() != TelephonyManager.NETWORK_TYPE_UNKNOWN)
			return mobile.getSubtype();
		
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int state = tManager.getNetworkType();
		if (state != TelephonyManager.NETWORK_TYPE_UNKNOWN)
			return state;
		
		return TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		// SparseIntArray.get returns 0 for a missing key, and 0 matches no TYPE_ constant, so an
		// unmapped code ends up with the unknown icon.
		Integer type = typesForStates.get(state);
		String label = labelsForStates.get(state);

		// Unmapped codes show their raw number, for example state 42 gives the label "[42]".
		if (label == null)
			label = "[" + state + "]";

		if (type == null)
			type = TYPE_UNKNOWN;

		IconData iconData = new IconData("mobile_network_unknown", R.drawable.mobile_network_unknown);
		if (type == TYPE_2G)
			iconData = new IconData("mobile_network_2g", R.drawable.mobile_network_2g);
		else if (type == TYPE_3G)
			iconData = new IconData("mobile_network_3g", R.drawable.mobile_network_3g);
		else if (type == TYPE_4G)
			iconData = new IconData("mobile_network_4g", R.drawable.mobile_network_4g);
		
		return new StateData(state, iconData, label);
	}

	@Override
	public boolean canChangeState() {
		// Read-only: getNextState returns -1, and setState does nothing and returns null.
		return false;
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		return -1;
	}

	@Override
	public CharSequence getStateChangeMessage(int level) {
		return null;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		return null;
	}

	@Override
	public boolean hideFromActions() {
		return true;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDataRoamingSettings());
	}

}
