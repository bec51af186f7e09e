/*
 * Shows mobile signal strength as a level word or a dBm value, with an icon that changes while
 * mobile data is connected. registerListener subscribes a PhoneStateListener to signal-strength
 * events while the desktop is visible; each callback stores the latest dBm and level on the
 * listener and refreshes this type's widgets. The first getValue reads those fields from the
 * registered listener, and the second formats them and picks the click action from the configured
 * one, the wireless settings screen, or a widget update. The mobile network toggle type extends
 * this listener and shares its executor.
 */
package com.norbetra.android.elixir.widgets.types;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MobileSignalStrengthType extends
		SlotType<MobileSignalStrengthType.MobileSignalStrengthSlotValue> {

	public static String ID = "MOBILE_SIGNAL_STRENGTH";

	public static MobileSignalStrengthType INSTANCE = new MobileSignalStrengthType();

	protected static String LABEL_DBM = "dbm";
	protected static String LABEL_LEVEL = "level";
	protected static String LABEL_PERCENT = "percent";

	/**
	 * One background thread, shared with the network toggle type; from API 29 listeners are built
	 * with it, so their callbacks run one at a time on it.
	 */
	static final Executor LISTENER_EXECUTOR = Executors.newSingleThreadExecutor();

	private MobileSignalStrengthType() {
		super(ID, R.string.slottype_mobile_signal_strength, new IconData(
				"mobile", R.drawable.mobile));
	}

	@Override
	public boolean isAvailable(Context context) {
		return ApiHandler.getTelephony(context).isAvailable();
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		CommonUIUtils.notifyDialog(context, R.string.information,
				R.string.msg_telephony_needed, null, null);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters,
			SlotData slotData) {
		addOnClickParameter(parameters);
		ListItem signalLevelItem = new ListItem(LABEL_LEVEL,
				context.getString(R.string.signal_strength_label_level));
		// Level is listed first and is also the default read in getValue.
		parameters.addParameter(new ListParameter("label", R.string.param_label,
				Parameter.TYPE_OPTIONAL, slotData, signalLevelItem,
				new ListItem(LABEL_DBM,
						context.getString(R.string.signal_strength_label_dbm))));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Object registerListener(Context context, List<SlotData> slotDatas,
			boolean desktopIsVisible) {
		if (desktopIsVisible) {

			TelephonyApi telephonyApi = ApiHandler.getTelephony(context);

			PhoneStateListener listener;
			if (Utils.hasApi(29)) {
				listener = new PhoneStateListener(LISTENER_EXECUTOR);
			} else {
				listener = new PhoneStateListener();
			}

			telephonyApi.registerListener(listener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

			return listener;
		}
		return null;
	}

	@Override
	public void unregisterListener(Context context, Object object) {
		if (object != null && object instanceof PhoneStateListener)
			ApiHandler.getTelephony(context).unregisterListener(
					(PhoneStateListener) object);
	}

	static public class PhoneStateListener extends
			android.telephony.PhoneStateListener {

		/**
		 * Returned when the reflective LTE read fails; getLteAsuLevel maps it to 255.
		 */
		private final static int INVALID = Integer.MAX_VALUE;

		/**
		 * Hold the latest reading; both are null until the first callback, and signalLevel stays
		 * null below API M.
		 */
		public Integer signalLevel;
		public Integer signalStrengthDbm;

		public PhoneStateListener() {
		}

		public PhoneStateListener(Executor executor) {
			super(executor);
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			Utils.logD("onSignalStrengthsChanged");

			if (Utils.hasApi(29)) {
				// From API 29 the per-cell strengths are used; earlier versions derive dBm from
				// the GSM, LTE or CDMA/EVDO readings.
				signalStrengthDbm = getDbm(signalStrength);
			} else {
				signalStrengthDbm = getDbmPre29(signalStrength);
			}

			if (Utils.hasApi(Build.VERSION_CODES.M))
				signalLevel = signalStrength.getLevel();

			refreshWidgets();
		}

		@TargetApi(Build.VERSION_CODES.Q)
		protected Integer getDbm(SignalStrength signalStrength) {
			Integer dbm = null;
			// Keeps the largest dBm over all reported cells, so -110 and -95 give -95; with no
			// cells the result is null.
			for (CellSignalStrength cellSignalStrength : signalStrength.getCellSignalStrengths()) {
				int localDbm = cellSignalStrength.getDbm();

				if ((dbm == null) || (dbm < localDbm))
					dbm = localDbm;
			}
			return dbm;
		}

		protected int getDbmPre29(SignalStrength signalStrength) {
			int dbm;
			if(signalStrength.isGsm()){
				int lteSignalStrength = getLteDbm(signalStrength);
				// LTE dBm becomes ASU by adding 140, so 0 (that is, -140 dBm) or 255 (failed read)
				// means no usable LTE value and the GSM reading is used instead.
				int level = getLteAsuLevel(lteSignalStrength);

				if (level == 0 || level == 255) {
					dbm = getGsmDbm(signalStrength.getGsmSignalStrength());

				} else {
					dbm = lteSignalStrength;
				}
			} else {
				int cdmaDbm = signalStrength.getCdmaDbm();
				int evdoDbm = signalStrength.getEvdoDbm();

				// Readings outside -113..-51 dBm are replaced by -113 before the stronger one is
				// taken, so CDMA -120 and EVDO -80 give -80.
				if (cdmaDbm < -113 || cdmaDbm > -51)
					cdmaDbm = -113;

				if (evdoDbm < -113 || evdoDbm > -51)
					evdoDbm = -113;

				dbm = Math.max(cdmaDbm, evdoDbm);
			}

			return dbm;
		}

		// getLteDbm is not public API, so it is called via reflection
		public int getLteDbm(SignalStrength signalStrength) {
			try {
				return ((Integer) signalStrength.getClass().getMethod("getLteDbm").invoke(signalStrength)).intValue();
			}
			catch (Throwable t) {
				return INVALID;
			}
		}

		public int getGsmDbm(int signalStrength) {
			int dbm;
			// An ASU of 99 counts as unknown and yields -1; otherwise dBm = 2 * ASU - 113, so ASU
			// 10 gives -93.
			if (signalStrength == 99)
				signalStrength = -1;

			if (signalStrength != -1) {
				dbm = (signalStrength * 2) - 113;
			}
			else
				dbm = -1;

			return dbm;
		}

		public int getLteAsuLevel(int dbm) {
			int asu;
			if (dbm == INVALID) {
				asu = 255;
			}
			else
				asu = dbm + 140;
			return asu;
		}

		protected void refreshWidgets() {
			WidgetBroadcastReceiver.refreshWidgetsForTypes(INSTANCE);
		}

	}

	@Override
	public MobileSignalStrengthSlotValue getValue(Context context,
			WidgetId widgetId, SlotData slotData, Object registeredListener) {
		PhoneStateListener listener = (PhoneStateListener) registeredListener;
		TelephonyApi telephonyApi = ApiHandler.getTelephony(context);
		// Both readings are null when no listener is registered; the data-connected flag is read
		// anew on each call.
		return new MobileSignalStrengthSlotValue(listener != null ? listener.signalStrengthDbm
				: null, listener != null ? listener.signalLevel : null, telephonyApi.isDataConnected());
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings,
			SlotData slotData, Object value, WidgetId widgetId, int slot) {

		MobileSignalStrengthSlotValue mobileSignalStrengthValue = (MobileSignalStrengthSlotValue) value;

		ParameterValues parameterValues = slotData.getParameterValues();
		String label = parameterValues.getStringParameter("label", LABEL_LEVEL);

		String text;
		// The dBm label prints values such as "-93dBm", or "-" when there is no reading.
		if (label.equals(LABEL_DBM))
			text = mobileSignalStrengthValue.dbm != null ? mobileSignalStrengthValue.dbm + "dBm" : "-";
		else {
			text = getLevelLabel(context, mobileSignalStrengthValue.level);
		}

		IconData iconData = icon;
		if (mobileSignalStrengthValue.isDataConnected)
			iconData = new IconData("mobile_data", R.drawable.mobile_data);

		Actions actions = ApiHandler.getActions(context);		
		// Candidates in priority order: the configured click action, then the wireless settings
		// activity, then a plain widget update.
		WidgetAction action = Utils.coalesce(new WidgetAction[] { getOnClickParameter(parameterValues), StartActivityWidgetAction.createFrom(actions.getWirelessSettings()), new UpdateWidgetAction() });
		PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);

		return new SlotValue(text, iconData, pendingIntent, text,
				getLabelColorParameter(parameterValues));
	}

	public static String getLevelLabel(final Context context,
			final Integer signalLevel) {
		// Any level other than the four named ones, as well as null, is shown as "-".
		String levelLabel = "-";
		if (signalLevel != null) {
			if (signalLevel == CellSignalStrength.SIGNAL_STRENGTH_POOR)
				levelLabel = context.getString(R.string.signal_strength_level_poor);
			else if (signalLevel == CellSignalStrength.SIGNAL_STRENGTH_MODERATE)
				levelLabel = context.getString(R.string.signal_strength_level_moderate);
			else if (signalLevel == CellSignalStrength.SIGNAL_STRENGTH_GOOD)
				levelLabel = context.getString(R.string.signal_strength_level_good);
			else if (signalLevel == CellSignalStrength.SIGNAL_STRENGTH_GREAT)
				levelLabel = context.getString(R.string.signal_strength_level_great);
		}
		return levelLabel;
	}

	/**
	 * Snapshot passed from the first getValue to the second; dbm and level may each be null.
	 */
	protected static class MobileSignalStrengthSlotValue {
		protected Integer dbm;
		protected Integer level;
		protected boolean isDataConnected;
		
		public MobileSignalStrengthSlotValue(Integer dbm, Integer level, boolean isDataConnected) {
			this.dbm = dbm;
			this.level = level;
			this.isDataConnected = isDataConnected;
		}
	}

}
