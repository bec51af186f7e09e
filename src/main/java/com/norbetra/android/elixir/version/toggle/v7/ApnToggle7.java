/*
 * Switches mobile data by renaming carrier rows: disabling appends "-elixir" to the apn value and
 * to each non-mms token of the type list, and enabling strips those marks again. getState reports
 * on only when the secure "mobile_data" setting is nonzero and no marked rows remain. With
 * WRITE_APN_SETTINGS, setState rewrites the rows and then broadcasts ACTION; otherwise it uses
 * sendSystemBroadcast when the isSystemExists check passes, or else returns a message string. The
 * row helpers are static and take a Context, but the instance methods rely on the resolver set in
 * init.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.Manifest.permission;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.apn.ApnData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ApnToggle7 extends OnOffToggle {

	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_APN = "apn";
	private static final String COLUMN_TYPE = "type";
	/**
	 * A row counts as disabled exactly while this marker is present in its apn or type column.
	 */
	private static final String SUFFIX = "-elixir";
	/**
	 * LIKE pattern matching values that end with the marker.
	 */
	private static final String DB_LIKE_SUFFIX = "%" + SUFFIX;
	/**
	 * LIKE pattern matching the marker anywhere, needed because type is a comma list such as
	 * "default-elixir,mms" where the marked token need not be last.
	 */
	private static final String DB_LIKE_TYPE_SUFFIX = "%" + SUFFIX + "%";

	protected final static Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
	
	public static String ID = "APN";
	public static String ACTION = "bt.android.elixir.actions.MOBILE_DATA_SWITCH";
	
	private ContentResolver contentResolver;
	
	public ApnToggle7() {
		super(ID, R.drawable.apn_on, R.string.toggle_apn);
	}

	@Override
	public ApnToggle7 init(Context context) {
		super.init(context);
		contentResolver = context.getContentResolver();
		return this;
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// Unlike the selector toggle, this check applies whether or not the toggle is wanted for
		// an action.
		if (!PackageUtils.hasPermission(context, permission.WRITE_APN_SETTINGS)) {
			if (!PackageUtil.isSystemExists(context, true, 5))
				return false;
		}
		
		if (!ApiHandler.getTelephony(context).isAvailable()) 
			return false;

		return super.isAvailable(forAction);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		if (!PackageUtils.hasPermission(context, permission.WRITE_APN_SETTINGS) && !PackageUtil.isSystemExists(context, true, 5))
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_permission_denied_system, PackageUtil.PACKAGE_SYSTEM);
		else if (!ApiHandler.getTelephony(context).isAvailable()) 
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_telephony_needed, null, null);
		else
			super.displayAvailabilityInfo(forAction);
	}
	
	@Override
	public Integer getImportantMessage() {
		return R.string.toggle_apn_important;
	}
	
	@Override
	public int getState(ParameterValues parameterValues) {
		try {
			// Example: mobile_data 1 with 0 marked rows is on, and mobile_data 1 with 2 marked
			// rows is off. A missing setting reads as -1, which counts as nonzero, and a failed
			// count also returns -1, which counts as no marked rows.
			return generateStateFromBoolean(getMobileDataSettings() != 0 && countDisabledApns() <= 0);
		}
		catch (SecurityException e) {
			Utils.log(e);
			return STATE_UNKNOWN;
		}
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("apn_on", R.drawable.apn_on), new IconData("apn_off", R.drawable.apn_off));
	}
	
	@Override
	public boolean canChangeState() {
		// Only an explicit 0 blocks changes; a missing setting, which reads as -1, still allows
		// them.
		return getMobileDataSettings() != 0;
	}

	@Override
	public String setState(boolean state) {
		// Enabling restores every marked row, and disabling marks only the rows getEnabledApns
		// selects.
		if (PackageUtils.hasPermission(context, permission.WRITE_APN_SETTINGS)) {
			if (state)
				enableAllInDb(context);
			else
				disableAllInDb(context);

			Intent intent = new Intent(ACTION);
			// Sent only on the direct-write path, after all row updates have been issued.
			context.sendBroadcast(intent);
			return null;
		}
		else if (PackageUtil.isSystemExists(context, true, 4)) {
			sendSystemBroadcast(state);
			return null;
		}
		else 
			return context.getString(R.string.msg_permission_denied_system);
	}
	
	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDataRoamingSettings());
	}
	
	@Override
	public void openSettings() {
		StartActivityWidgetAction settings = getSettings();
		if (settings != null) {
			// Warns with a toast when mobile_data is 0, the case where canChangeState refuses
			// changes, and then opens the settings anyway.
			if (getMobileDataSettings() == 0)
				Utils.notifyToast(context, R.string.toggle_apn_opensettings_toast, true);
			settings.execute(context);
		}
	}
	
	public int getMobileDataSettings() {
		// The default of -1 is returned when the key is absent, so this overload does not throw
		// SettingNotFoundException.
		return Settings.Secure.getInt(contentResolver, "mobile_data", -1);
	}
	
	private int countDisabledApns() {
		// Uses the same condition as getDisabledApns, so the count agrees with what enableAllInDb
		// would restore.
		return executeCountQuery("apn like ? or type like ?", new String[] {DB_LIKE_SUFFIX, DB_LIKE_TYPE_SUFFIX});
	}

	/**
	 * Uses count(*) as the projection; -1 means the query failed or returned no row, not a real
	 * count.
	 */
	private int executeCountQuery(String where, String params[]) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(CONTENT_URI, new String[] {"count(*)"}, where, params, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getInt(0);
		}
		catch (SQLiteException e) {
			Utils.log(e);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return -1;
	}

	public static void enableAllInDb(Context context) {
		// No emptiness check is needed because enableApnList simply loops zero times.
		List<ApnData> disabledApns = getDisabledApns(context);
		enableApnList(context, disabledApns);
	}

	public static void disableAllInDb(Context context) {
		List<ApnData> enabledApns = getEnabledApns(context);
		if (!enabledApns.isEmpty())
			disableApnList(context, enabledApns);
	}

	public static List<ApnData> getEnabledApns(Context context) {
		// Selects rows whose type is NULL, or is not "mms" and does not end with the marker; whose
		// apn has no marker anywhere; and whose current is set. The first placeholder binds to the
		// type test and the second to the apn test.
		return selectApnInfo(context, "(type is null or (not lower(type)='mms' and type not like ?)) and apn not like ? and current is not null",
			new String[] {DB_LIKE_SUFFIX, DB_LIKE_TYPE_SUFFIX});
	}

	public static List<ApnData> getDisabledApns(Context context) {
		// Matches a row whose apn ends with the marker or whose type contains it anywhere.
		return selectApnInfo(context, "apn like ? or type like ?", new String[] {DB_LIKE_SUFFIX, DB_LIKE_TYPE_SUFFIX});
	}
	
	public static void enableApnList(Context context, List<ApnData> apns) {
		for (ApnData dbapn : apns) {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_APN, removeSuffix(dbapn.apn));
			String type = removeComplexSuffix(dbapn.type);
			// A type that was NULL became "-elixir" when disabled and strips back to "", so it is
			// stored as NULL again, completing the round trip.
			if ("".equals(type))
				cv.putNull(COLUMN_TYPE);
			else
				cv.put(COLUMN_TYPE, type);
			// One update per row, keyed by _id, so a failure partway leaves earlier rows already
			// changed.
			context.getContentResolver().update(CONTENT_URI, cv, COLUMN_ID + "=?", new String[] { String.valueOf(dbapn.id) });
		}
	}

	public static void disableApnList(Context context, List<ApnData> apns) {
		for (ApnData dbapn : apns) {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_APN, addSuffix(dbapn.apn));
			// Example: apn "internet" becomes "internet-elixir", and type "default,mms" becomes
			// "default-elixir,mms".
			cv.put(COLUMN_TYPE, addComplexSuffix(dbapn.type));
			context.getContentResolver().update(CONTENT_URI, cv, COLUMN_ID + "=?", new String[] { String.valueOf(dbapn.id) });
		}
	}

	public static List<ApnData> selectApnInfo(Context context, String where, String params[]) {
		Cursor c = null;
		try {
			// Unlike the other queries, nothing is caught here, so provider exceptions reach the
			// caller; a null cursor yields an empty immutable list.
			c = context.getContentResolver().query(CONTENT_URI, new String[] { COLUMN_ID, COLUMN_APN, COLUMN_TYPE }, where, params, null);
			if (c == null)
				return Collections.emptyList();
			return createApnList(c);
		}
		finally {
			if (c != null)
				c.close();
		}
	}

	public static String addSuffix(String str) {
		// A null value becomes the bare marker, which removeComplexSuffix later turns back into an
		// empty type.
		if (str == null)
			return SUFFIX;
		return str + SUFFIX;
	}

	public static String addComplexSuffix(String str) {
		if (str == null)
			return SUFFIX;
		// Tokens are trimmed and empty ones skipped, so "default, ,supl" becomes
		// "default-elixir,supl-elixir". Only a lowercase "mms" token stays unmarked; "MMS" is
		// marked.
		StringBuilder result = new StringBuilder(str.length());
		StringTokenizer token = new StringTokenizer(str, ",");
		while (token.hasMoreTokens()) {
			String apnName = token.nextToken().trim();
			if ("mms".equals(apnName))
				result.append(apnName);
			else
				result.append(addSuffix(apnName));

			if (token.hasMoreTokens())
				result.append(",");
		}
		return result.toString();
	}
	
	public static String removeSuffix(String str) {
		// The value must not be null, and only one trailing marker is removed.
		if (str.endsWith(SUFFIX))
			return str.substring(0, str.length() - SUFFIX.length());
		else
			return str;
	}

	public static String removeComplexSuffix(String str) {
		// Returns "" for null so that enableApnList stores a NULL type.
		if (str == null)
			return "";
		StringBuilder result = new StringBuilder(str.length());
		StringTokenizer token = new StringTokenizer(str, ",");
		while (token.hasMoreTokens()) {
			String apnName = token.nextToken().trim();
			// Each token loses the marker only at its end, and trimming also drops any spaces that
			// followed the commas.
			result.append(removeSuffix(apnName));
			if (token.hasMoreTokens())
				result.append(",");
		}
		return result.toString();
	}

	public static List<ApnData> createApnList(Cursor c) {
		List<ApnData> result = new LinkedList<ApnData>();
		// Reads the columns by position as id, apn, type, so the projection must list them in that
		// order; the caller closes the cursor.
		while (c.moveToNext()) {
			result.add(new ApnData(c.getLong(0), c.getString(1), c.getString(2)));
		}
		return result;
	}
		
}
