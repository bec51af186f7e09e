/*
 * Mobile network toggle slot whose label shows either the network type or the signal level.
 * registerListener subscribes one phone state listener for all given slots, adding signal-strength
 * events only when some slot asks for the level label, and the listener's callbacks refresh this
 * type's widgets. The first getValue pairs the toggle state with the listener's last signal level.
 * The second getValue lets the base toggle type build the slot, then swaps in the level label when
 * chosen and the intent of a configured click action.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

import java.util.List;
import java.util.concurrent.Executor;

public class MobileNetworkToggleType extends
		AbstractToggleType<MobileNetworkToggleType.MobileNetworkTypeSlotValue> {

	public static String ID = "MOBILE_NETWORK";

	public static MobileNetworkToggleType INSTANCE = new MobileNetworkToggleType();

	/**
	 * Stored values of the "label" list parameter; network type is the default wherever that
	 * parameter is read.
	 */
	protected static String LABEL_NETWORK_TYPE = "network_type";
	protected static String LABEL_SIGNAL_LEVEL = "signal_level";

	@Override
	protected void addParameters(Context context, Parameters parameters,
			SlotData slotData) {
		addOnClickParameter(parameters);
		ListItem signalLevelItem = new ListItem(LABEL_SIGNAL_LEVEL,
				context.getString(R.string.signal_strength_label_level));
		parameters.addParameter(new ListParameter("label", R.string.param_label,
				Parameter.TYPE_OPTIONAL, slotData, new ListItem(
						LABEL_NETWORK_TYPE,
						context.getString(R.string.mobile_network_label_type)),
				signalLevelItem));
	}

	private MobileNetworkToggleType() {
		super(ID, R.string.toggle_mobile_network, new IconData(
				"mobile_network_3g", R.drawable.mobile_network_3g));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Object registerListener(Context context, List<SlotData> slotDatas,
			boolean desktopIsVisible) {
		if (desktopIsVisible) {

			boolean wantSignalLevel = false;
			// A single listener serves every slot, so one slot wanting the level is enough to add
			// signal-strength events.
			for (SlotData slotData : slotDatas) {
				ParameterValues parameterValues = slotData
						.getParameterValues();
				String label = parameterValues.getStringParameter("label",
						LABEL_NETWORK_TYPE);
				if (label.equals(LABEL_SIGNAL_LEVEL))
					wantSignalLevel = true;
			}

			TelephonyApi telephonyApi = ApiHandler.getTelephony(context);

			// The event constants are separate bit flags, so adding them gives the combined mask
			// of data-connection and signal-strength events.
			int events = PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
			if (wantSignalLevel)
				events += PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;

			PhoneStateListener listener;
			// From API 29, callbacks run on the signal strength type's single-thread executor; older
			// versions use the no-argument constructor.
			if (Utils.hasApi(29)) {
				listener = new PhoneStateListener(MobileSignalStrengthType.LISTENER_EXECUTOR);
			} else {
				listener = new PhoneStateListener();
			}
			telephonyApi.registerListener(listener, events);

			// The returned listener comes back as registeredListener in getValue and as the object in
			// unregisterListener.
			return listener;
		}
		return null;
	}

	@Override
	public void unregisterListener(Context context, Object object) {
		// Anything that is not such a listener, including the null returned while the desktop is
		// hidden, is ignored.
		if (object != null && object instanceof PhoneStateListener)
			ApiHandler.getTelephony(context).unregisterListener(
					(PhoneStateListener) object);
	}

	/**
	 * Inherits onSignalStrengthsChanged, which still stores signalLevel; only the refresh target
	 * changes, since INSTANCE here resolves to this toggle type's instance.
	 */
	static public class PhoneStateListener extends
			MobileSignalStrengthType.PhoneStateListener {

		public PhoneStateListener() {
		}

		public PhoneStateListener(Executor executor) {
			super(executor);
		}

		@Override
		public void onDataConnectionStateChanged(int state, int networkType) {
			Utils.logD("onDataConnectionStateChanged: " + state + ", "
					+ networkType);
			// Data connection changes store nothing; they only trigger a refresh so the toggle
			// state is read again.
			refreshWidgets();
		}

		@Override
		protected void refreshWidgets() {
			WidgetBroadcastReceiver.refreshWidgetsForTypes(INSTANCE);
		}

	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId,
			SlotData slotData) {
		return Toggles.getMobileNetworkToggle(context);
	}

	@Override
	public MobileNetworkTypeSlotValue getValue(Context context,
			WidgetId widgetId, SlotData slotData, Object registeredListener) {
		Toggle toggle = getToggle(context, widgetId, slotData);
		StateData stateData = toggle.getStateData(slotData.getParameterValues());
		
		PhoneStateListener listener = (PhoneStateListener) registeredListener;
		// With no listener the level is null, which getLevelLabel shows as "-".
		return new MobileNetworkTypeSlotValue(stateData, listener != null ? listener.signalLevel : null);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings,
			SlotData slotData, Object value, WidgetId widgetId, int slot) {

		MobileNetworkTypeSlotValue netTypeValue = (MobileNetworkTypeSlotValue) value;
		// The base class receives only the toggle state; the signal level is applied below.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, netTypeValue.stateData, widgetId, slot);
		
		ParameterValues parameterValues = slotData.getParameterValues();
		String label = parameterValues.getStringParameter("label", LABEL_NETWORK_TYPE);
		if (label.equals(LABEL_SIGNAL_LEVEL)) {
			// The level stays null before API M or before the first callback, giving the "-"
			// label.
			slotValue.label = MobileSignalStrengthType.getLevelLabel(context, netTypeValue.signalLevel);
		}
		
		WidgetAction action = getOnClickParameter(parameterValues);
		if (action != null) {
			slotValue.intent = action.generatePendingIntent(context, widgetId,
					slot);
		}
		
		// Set last so that content follows whichever label was finally chosen.
		slotValue.content = slotValue.label.toString();

		return slotValue;
	}

	/**
	 * Carries the toggle state and the possibly null signal level from the first getValue to the
	 * second.
	 */
	protected static class MobileNetworkTypeSlotValue {
		protected StateData stateData;
		protected Integer signalLevel;
		
		public MobileNetworkTypeSlotValue(StateData stateData, Integer signalLevel) {
			this.stateData = stateData;
			this.signalLevel = signalLevel;
		}
	}

}
