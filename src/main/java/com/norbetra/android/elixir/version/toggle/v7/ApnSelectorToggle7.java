/*
 * Lets the user pick which carrier row in the telephony provider is the preferred APN. The state
 * is the numeric _id of the row read back from the preferapn URI, and getStateData turns a state
 * id into a label by looking that id up in the carriers table. When the apn field holds an id, the
 * toggle is tied to that one row: getStateData shows an on or off icon for it and setState falls
 * back to it. Writes go straight to preferapn when WRITE_APN_SETTINGS is granted; otherwise they
 * go through sendSystemBroadcast when the isSystemExists check passes. init must run first because
 * it supplies the ContentResolver used by getPreferredApn.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.Manifest.permission;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.apn.ApnData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApnSelectorToggle7 extends Toggle {

	/**
	 * Table of all carrier rows; rows are looked up here by _id, or filtered to build the option
	 * list.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
    /**
     * Reading this URI returns the single preferred row, and updating it with an apn_id value
     * makes that row preferred.
     */
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    public static String ID = "APN_SELECTOR";

	/**
	 * Set only in init; if init has not run, getPreferredApn's query throws, and the catch-all
	 * there logs it and returns null, which becomes STATE_UNKNOWN.
	 */
	private ContentResolver contentResolver;
	/**
	 * Holds a row id as a string, because setState parses it with Integer.parseInt and
	 * getStateData looks it up by _id; an empty value makes this a general selector.
	 */
	protected String apn;
	
	public ApnSelectorToggle7(String apn) {
		super(ID, R.drawable.apn_selector, R.string.toggle_apn_selector);
		this.apn = apn;
	}

	@Override
	public ApnSelectorToggle7 init(Context context) {
		super.init(context);
		contentResolver = context.getContentResolver();
		return this;
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// The permission check applies only when checking for an action; a missing permission is
		// forgiven if the isSystemExists check passes, and the telephony check applies in every
		// case.
		if (forAction && !PackageUtils.hasPermission(context, permission.WRITE_APN_SETTINGS)) {
			if (!PackageUtil.isSystemExists(context, true, 4))
				return false;
		}
		
		if (!ApiHandler.getTelephony(context).isAvailable()) 
			return false;

		return super.isAvailable(forAction);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Tests the conditions in the same order as isAvailable, so the dialog names the first
		// condition that made the toggle unavailable.
		if (forAction && !PackageUtils.hasPermission(context, permission.WRITE_APN_SETTINGS) && !PackageUtil.isSystemExists(context, true, 4))
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_permission_denied_system, PackageUtil.PACKAGE_SYSTEM);
		else if (!ApiHandler.getTelephony(context).isAvailable()) 
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_telephony_needed, null, null);
		else
			super.displayAvailabilityInfo(forAction);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public boolean canOpenSettings() {
		return true;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		ApnData data = getPreferredApn();
		// The state is the preferred row's _id cast to int, so a preferred row with _id 5 gives
		// state 5; no preferred row or a failed query gives STATE_UNKNOWN.
		return data == null ? Toggle.STATE_UNKNOWN : (int)data.id;
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		// Returns -1 instead of a next id; setState treats a resolved -1 the same as no choice.
		return -1;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		// The state is used as a carrier _id here, which only makes sense for the ids produced by
		// getState.
		ApnData data = getApnData(context, Integer.toString(state));
		if (Utils.isEmpty(apn)) {
			return new StateData(state, new IconData("apn_selector",  R.drawable.apn_selector), data == null ? context.getString(R.string.unknown) : data.apn);
		}
		else {
			ApnData dataSaved = getApnData(context, apn);
			// Shows the on icon only when both rows exist and share an _id; for example, apn "7"
			// with preferred state 7 gives apn_on. The label is always the bound row's name, never
			// the current one.
			boolean isActive = data != null && dataSaved != null && data.id == dataSaved.id;
			return new StateData(state, isActive ? new IconData("apn_on",  R.drawable.apn_on) : new IconData("apn_off",  R.drawable.apn_off), 
				dataSaved == null ? context.getString(R.string.unknown) : dataSaved.apn);
		}
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return null;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		// enable APN - param
		Integer stateId = getStateValue(state, parameterValues, null);

		// or if not "empty" state
		// turn on specified
		if ((stateId == null || stateId == -1) && Utils.notEmpty(apn))
			stateId = Integer.parseInt(apn);

		// With neither a parameter nor a bound id there is nothing to select, so the caller gets
		// an OpenSettingsException.
		if (stateId == null || stateId == -1)
			throw new OpenSettingsException();

		// Tries the direct provider write first, then the sendSystemBroadcast route, then
		// OpenSettingsException; the checks match the ones isAvailable makes for actions.
		if (PackageUtils.hasPermission(context, permission.WRITE_APN_SETTINGS))
			setPreferredApn(context, Integer.toString(stateId));
		else if (PackageUtil.isSystemExists(context, true, 4))
			sendSystemBroadcast(stateId.intValue());
		else
			throw new OpenSettingsException();
		
		return null;
	}

	@Override
	public void openSettings() {
		// If either write route exists, opens the selector from MyActions; otherwise it opens the
		// platform APN settings supplied by ApiHandler.
		if (PackageUtils.hasPermission(context, permission.WRITE_APN_SETTINGS) || PackageUtil.isSystemExists(context, true, 4))
			MyActions.getApnSelector(context).execute(context);
		else
			ApiHandler.getActions(context).getApnSettings().execute(context);
	}
	
	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		// Prepare parameter descriptions
		ListParameter stateParameter = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, parameterValues);
		// Each option's value is the row _id as a string and its label is the name column, taken
		// from the sorted, filtered list built by getApnData(Context).
		List<ApnData> datas = getApnData(context);
		for (ApnData data: datas) {
			stateParameter.addOption(new ListItem(Long.toString(data.id), data.apn));
		}
		return new Parameters(stateParameter);
	}
	
	protected ApnData getPreferredApn() {
		Cursor cursor = null;
		try {
			// The column order _id, name, type matches the getLong(0), getString(1), getString(2)
			// reads. Any Throwable, including a SecurityException from the provider, is logged and
			// turned into null.
			cursor = contentResolver.query(PREFERRED_APN_URI, new String[] { "_id", "name", "type"}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return new ApnData(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
			}
		}
		catch (Throwable e) {
			Utils.log(e);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public static ApnData getApnData(Context context, String id) {
		Cursor cursor = null;
		try {
			// Only SQLiteException is caught here, unlike getPreferredApn, so other failures reach
			// the caller. Only the first matching row is used, and null means no row has that id.
			cursor = context.getContentResolver().query(CONTENT_URI, new String[] { "_id", "name", "type"}, "_id=?", new String[] {id}, null);
			if (cursor != null && cursor.moveToNext())
				return new ApnData(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
		}
		catch (SQLiteException e) {
			Utils.log(e);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public static List<ApnData> getApnData(Context context) {
		List<ApnData> result = new LinkedList<ApnData>();
		Cursor cursor = null;
		try {
			// Keeps rows whose current column is 1 and whose type is not "mms" in any letter case;
			// a row with a NULL type makes the comparison NULL in SQL, so that row is left out
			// too.
			cursor = context.getContentResolver().query(CONTENT_URI, new String[] { "_id", "name", "type"}, "lower(type)!='mms' and current=?", new String[] {"1"} , null);
			if (cursor != null) {
				while (cursor.moveToNext())
					result.add(new ApnData(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
			}
		}
		catch (SQLiteException e) {
			Utils.log(e);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		// Sorted with ApnData's natural ordering; a failed query still returns an empty list
		// rather than null.
		Collections.sort(result);
		return result;
	}

	/**
	 * Checks no permission itself; setState calls it only after confirming WRITE_APN_SETTINGS. The
	 * number of updated rows is ignored.
	 */
	public static void setPreferredApn(Context context, String id) {
        ContentValues values = new ContentValues();
        values.put("apn_id", id);
        context.getContentResolver().update(PREFERRED_APN_URI, values, null, null);
	}

}
