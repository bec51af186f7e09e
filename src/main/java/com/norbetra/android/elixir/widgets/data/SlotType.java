/*
 * Base for each kind of widget slot. A type is identified by its id, carries a display name and
 * icon, and declares how its value is fetched, when it refreshes and which parameters a user can
 * set. getParameters builds those parameters from the subclass hook addParameters plus a shared
 * label color entry and, when a timed rate exists, a refresh rate entry. getGlobalParameterValues
 * and canBeUsedInDefault build on that list. Equality and hashing use only the id, so instances
 * with the same id are interchangeable as keys.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.params.ActionParameter;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.ImageParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.RefreshRateParameter;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.Utils;

import java.util.List;

public abstract class SlotType<T> {

	/**
	 * These are the values getLabelType returns; the base class returns LABEL_NEEDED.
	 */
	public static int LABEL_NEEDED = 1;
	public static int LABEL_HIDDEN = 2;
	public static int LABEL_OPTIONAL = 3;

	public String id;
	public TextData name;
	public IconData icon;

	protected SlotType(String id, TextData name, IconData icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	protected SlotType(String id, int nameId, IconData icon) {
		this(id, new TextData(nameId), icon);
	}

	/**
	 * Defaults to available; canBeUsedInDefault also requires this.
	 */
	public boolean isAvailable(Context context) {
		return true;
	}

	public void displayAvailabilityInfo(Context context) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_not_available, null, null);
	}

	public abstract SlotValue getValue(Context context, WidgetSettings settings, SlotData slotData, Object rawValue,
			WidgetId widgetId, int slot);

	public abstract T getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener);

	/**
	 * The defaults below give no event filter, no watched URIs, no listener and no dialog intent;
	 * subclasses override what they need.
	 */
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		return null;
	}

	public Uri[] getEventUris(boolean desktopIsVisible) {
		return null;
	}

	public Object registerListener(Context context, List<SlotData> slotData, boolean desktopIsVisible) {
		return null;
	}

	public void unregisterListener(Context context, Object listener) {
	}

	/**
	 * Must handle a null slotData, since canBeUsedInDefault builds parameters without one and
	 * getParameters calls this.
	 */
	public abstract RefreshData getRefreshRate(Context context, SlotData slotData);

	public boolean getValueBeforeOthers() {
		return false;
	}

	/**
	 * Every slot of a type that does not override this shares the key "value", whatever the widget
	 * or slot index.
	 */
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		return "value";
	}

	public Intent getOpenDialogIntent(Context context, SlotData slotData, boolean vibrate) {
		return null;
	}

	public int getLabelType(WidgetSettings settings) {
		return LABEL_NEEDED;
	}

	/* Parameters */

	public final Parameters getParameters(Context context, SlotData slotData) {
		// Parameters are added in a fixed order: subclass ones, then label color, then refresh
		// rate.
		Parameters parameters = new Parameters();

		addParameters(context, parameters, slotData);
		addLabelColorParameter(context, parameters, slotData, null);

		RefreshData refreshRate = getRefreshRate(context, slotData);
		// The refresh rate entry appears only when getRefreshRate reports a timed rate, and it
		// defaults to that record's defaultRefreshRate; a type returning REFRESH_NO gets none.
		if (refreshRate.hasRefreshRate()) parameters.addParameter(getRefreshRateParameter(context, slotData,
				refreshRate.defaultRefreshRate));

		return parameters;
	}

	public final ParameterValues getGlobalParameterValues(Context context, SlotData slotData) {
		Parameters parameters = getParameters(context, slotData);

		ParameterValues parameterValues = new ParameterValues();
		for (int i = 0; i < parameters.getSize(); i++)
			parameterValues.setGlobalParameter(context, parameters.getParameter(i));

		return parameterValues;
	}

	protected void addParameters(Context context, Parameters parameters, SlotData thisSlotData) {
	}

	protected void addImageParameter(Parameters parameters) {
		addImageParameter(parameters, "image", R.string.param_image);
	}

	protected void addImageParameter(Parameters parameters, String parameterName, int parameterTextId) {
		parameters.addParameter(new ImageParameter(parameterName, parameterTextId, Parameter.TYPE_OPTIONAL));
	}

	/**
	 * Shortcut for the default "image" key that addImageParameter uses.
	 */
	public IconData getImageParameter(Context context, WidgetId widgetId, ParameterValues parameterValues) {
		return getImageParameter(context, widgetId, parameterValues, "image");
	}

	public IconData getImageParameter(Context context, WidgetId widgetId, ParameterValues parameterValues,
			String parameterName) {
		// The stored value must be a Uri or absent; the widget type decides whether external
		// images may be loaded.
		Uri uri = (Uri) parameterValues.getParameter(parameterName);
		return CommonUIUtils.createIconData(context, uri, widgetId.getType().getLoadExternalImages());
	}

	protected void addLabelParameter(Parameters parameters, SlotData slotData) {
		addLabelParameter(parameters, slotData, null);
	}

	protected void addLabelParameter(Parameters parameters, SlotData slotData, Integer extraHelpId) {
		StringParameter parameter = new StringParameter("label", R.string.param_label, Parameter.TYPE_OPTIONAL,
				slotData, "");
		// The parameter is added as returned by setHelp, together with the optional help text id,
		// which is null for none.
		parameters.addParameter(parameter.setHelp(extraHelpId));
	}

	protected CharSequence getLabelParameter(ParameterValues parameterValues, CharSequence defaultText) {
		return Utils.coalesceNotEmpty(parameterValues.getStringParameter("label", ""), defaultText);
	}

	protected void addLabelColorParameter(Context context, Parameters parameters, SlotData slotData,
			Integer defaultValue) {
		parameters.addParameter(new ColorParameter("labelcolor", R.string.param_label_color, Parameter.TYPE_OPTIONAL,
				slotData, defaultValue).setDonatorsOnly());
	}

	protected Integer getLabelColorParameter(ParameterValues parameterValues) {
		// The key must match addLabelColorParameter; null is the fallback when no value is found.
		return parameterValues.getIntParameter("labelcolor", null);
	}

	protected void addOnClickParameter(Parameters parameters) {
		parameters.addParameter(new ActionParameter("onclick", R.string.param_onclick, Parameter.TYPE_OPTIONAL));
	}

	protected WidgetAction getOnClickParameter(ParameterValues parameterValues) {
		return (WidgetAction) parameterValues.getParameter("onclick");
	}

	protected Parameter<Integer> getRefreshRateParameter(Context context, SlotData slotData, int defaultValue) {
		// The key "refreshrate" is the one getRefreshRateParam reads and SlotData strips from
		// recent-application slots.
		return new RefreshRateParameter("refreshrate", R.string.param_refreshrate, Parameter.TYPE_OPTIONAL, slotData,
				defaultValue);
	}

	protected int getRefreshRateParam(Context context, SlotData slotData, int defaultValue) {

		// A null slotData, which getParameters may pass on from canBeUsedInDefault, yields
		// defaultValue.
		if (slotData != null) return slotData.getParameterValues().getIntParameter("refreshrate", defaultValue);
		return defaultValue;
	}

	protected void addOpenDialogParameter(Parameters parameters, SlotData slotData, boolean defaultValue) {
		BooleanParameter enabledParameter = new BooleanParameter("open_dialog", R.string.param_open_dialog,
				Parameter.TYPE_OPTIONAL, slotData, defaultValue);
		parameters.addParameter(enabledParameter);
	}

	/* Messages */

	public Integer getImportantMessage(Context context) {
		return null;
	}

	/* Default Tab */

	public boolean canBeUsedInDefault(Context context) {
		// Builds the parameters with null slot data; a type with any mandatory parameter is
		// excluded.
		return isAvailable(context) && !getParameters(context, null).hasMandatory();
	}

	/* equals, hash */

	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Any subclass instance with the same id counts as equal, which matches hashCode, since it
		// also uses only id.
		if (o == null || !(o instanceof SlotType<?>)) return false;
		SlotType<?> other = (SlotType<?>) o;
		return this.id.equals(other.id);
	}

	// label

	@Override
	public String toString() {
		return id;
	}

}
