/*
 * Shows counts of running apps, which may be tasks, recent tasks or processes, inside a label
 * template that the user writes. getType resolves the configured kind, and getValue with a
 * listener asks the ActivityApi for a RunningCount that leaves out the excluded packages. The
 * second getValue replaces $u, $s and $t in the label with that count's user, system and total
 * figures and picks the tap action. When the label has no "$", counting and timed refresh are
 * skipped, because nothing would be replaced.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ActivityApi;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.RunningCount;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.RunningApplicationsMenuActivity;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.PackagesParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.List;

public class RunningApplicationsType extends SlotType<RunningCount> {

	public static String ID = "RUNNING_APPLICATIONS";

	public static RunningApplicationsType INSTANCE = new RunningApplicationsType();

	/**
	 * These are the values stored in the "type" parameter. getType, isTaskType and isRecentType
	 * compare them with equals.
	 */
	public static String TYPE_TASKS = "tasks";
	public static String TYPE_PROCESSES = "processes";
	public static String TYPE_RECENT = "recent";

	private RunningApplicationsType() {
		super(ID, R.string.slottype_running_applications, new IconData("running_applications",
				R.drawable.running_applications));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// On Lollipop and newer the tasks item is passed as null, so only recent and processes are
		// offered. getType also rewrites a stored "tasks" value to processes on those versions.
		parameters.addParameter(new ListParameter("type", R.string.param_type, Parameter.TYPE_MANDATORY, slotData,
				new ListItem(TYPE_RECENT, context.getString(R.string.param_running_applications_type_recent)), Utils
						.hasApi(Build.VERSION_CODES.LOLLIPOP) ? null : new ListItem(TYPE_TASKS, context
						.getString(R.string.param_running_applications_type_tasks)), new ListItem(TYPE_PROCESSES,
						context.getString(R.string.param_running_applications_type_processes))));
		// This optional package list is read back by getExcludedPackages and passed to every count
		// query.
		parameters.addParameter(new PackagesParameter("exclude",
				R.string.param_recent_applications_excluded_packages, Parameter.TYPE_OPTIONAL, slotData));
		addImageParameter(parameters);
		addLabelParameter(parameters, slotData, R.string.param_running_applications_label_help);
		addOnClickParameter(parameters);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// A label without "$" has no placeholders, so a plain RefreshData is returned. Otherwise
		// the refresh-rate parameter is used, with 10 passed both as its default and as the second
		// RefreshData argument.
		if (!getLabel(context, slotData).contains("$"))
			return new RefreshData();
		return new RefreshData(getRefreshRateParam(context, slotData, 10), 10);
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		// The key depends on the effective type and the exclusions, not on the label.
		return getType(slotData) + " " + getExcludedPackages(context, slotData);
	}

	@Override
	public RunningCount getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// Uses the same "$" test as getRefreshRate. It returns an empty RunningCount without
		// querying the system.
		if (!getLabel(context, slotData).contains("$"))
			return new RunningCount();

		String type = getType(slotData);
		List<String> excluded = getExcludedPackages(context, slotData);
		ActivityApi activityApi = ApiHandler.getActivity(context);
		// isTaskType can be true only below Lollipop, because getType never returns "tasks" there.
		// The task and recent queries both pass true as their first argument.
		if (isTaskType(type)) {
			return activityApi.getRunningTaskCount(true, excluded);
		} else if (isRecentType(type)) {
			return activityApi.getRecentTaskCount(true, excluded);
		} else
			return activityApi.getRunningDataCount(excluded);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object computed,
			WidgetId widgetId, int slot) {
		RunningCount runningCount = (RunningCount) computed;
		ParameterValues parameterValues = slotData.getParameterValues();

		// Placeholders are replaced in the order $u, $s, $t. For example, the label "$u apps" with
		// user = 5 becomes "5 apps". $t uses getTotal and not a sum computed here.
		String label = getLabel(context, slotData).replace("$u", Integer.toString(runningCount.user))
				.replace("$s", Integer.toString(runningCount.system))
				.replace("$t", Integer.toString(runningCount.getTotal()));

		Actions actions = ApiHandler.getActions(context);

		// Utils.coalesce is given the candidates in priority order: the user's on-click parameter,
		// then the RunningApplicationsMenuActivity menu, then the manage-applications activity,
		// then a plain widget update. The chosen action then builds the PendingIntent for this
		// widget and slot.
		PendingIntent pendingIntent = Utils.<WidgetAction> coalesce(getOnClickParameter(parameterValues),
				MyWidgetActions.getWidgetMenu(context, RunningApplicationsMenuActivity.class, slotData),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction())
				.generatePendingIntent(context, widgetId, slot);
		// The resolved label serves as both the text and the content. The image parameter falls
		// back to the type's own icon.
		return new SlotValue(label, Utils.coalesce(getImageParameter(context, widgetId, parameterValues), icon),
				pendingIntent, label, getLabelColorParameter(parameterValues));
	}

	/**
	 * A null slotData starts from "tasks". That value is also subject to the Lollipop rewrite, so
	 * on API 21 and above a null slot or a stored "tasks" returns "processes".
	 */
	public static String getType(SlotData slotData) {
		String type = TYPE_TASKS;
		if (slotData != null)
			type = slotData.getParameterValues().getStringParameter("type", TYPE_TASKS);
		if (Utils.hasApi(Build.VERSION_CODES.LOLLIPOP) && type.equals(TYPE_TASKS))
			type = TYPE_PROCESSES;
		return type;
	}

	/**
	 * The default label depends on the type. For a null slot or a non-recent type it is "$u", so
	 * the user count shows. The recent type defaults to a string resource.
	 */
	public String getLabel(Context context, SlotData slotData) {
		if (slotData == null)
			return "$u";
		if (getType(slotData).equals(TYPE_RECENT))
			return getLabelParameter(slotData.getParameterValues(),
					context.getString(R.string.slottype_running_processes_recent_label)).toString();
		else
			return getLabelParameter(slotData.getParameterValues(), "$u").toString();
	}

	/**
	 * A null slotData gives Collections.EMPTY_LIST, which is immutable. The result feeds both
	 * getKey and the count queries.
	 */
	public List<String> getExcludedPackages(Context context, SlotData slotData) {
		if (slotData == null)
			return Collections.EMPTY_LIST;

		return slotData.getParameterValues().getStringListParameter("exclude");
	}

	public static boolean isTaskType(String type) {
		return type.equals(TYPE_TASKS);
	}

	public static boolean isRecentType(String type) {
		return type.equals(TYPE_RECENT);
	}

}
