/*
 * Shows free space for a user-chosen storage path. The data step resolves the "path" parameter
 * through OsApi into an ExternalStorageSlotValue holding the available bytes and a removable flag.
 * The rendering step formats that space into a label limited by "max_characters" and chooses an
 * icon based on the removable flag. getKey exposes the path, so slots configured with the same
 * path produce equal keys. Refresh timing comes from the slot's refresh parameter, which defaults
 * to 60.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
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
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;

public class ExternalStorageType extends SlotType<ExternalStorageType.ExternalStorageSlotValue> {

    public static String ID = "EXTERNAL_STORAGE";

    public static ExternalStorageType INSTANCE = new ExternalStorageType();

    /**
     * Carries the result from the data step to the rendering step. removable is a Boolean that may
     * be null, and null is rendered the same as false.
     */
    protected static class ExternalStorageSlotValue {

	protected long availableSpace;
	protected Boolean removable;

	public ExternalStorageSlotValue(long availableSpace, Boolean removable) {
	    this.availableSpace = availableSpace;
	    this.removable = removable;
	}

    }

    private ExternalStorageType() {
	super(ID, R.string.slottype_external, new IconData("external", R.drawable.external));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {

	// The default path is the OS external path only when it exists as a directory; otherwise the
	// mandatory path parameter starts out empty.
	OsApi os = ApiHandler.getOs(context);
	File file = os.getExternalPath();
	String defaultPath = "";
	if (IOUtils.hasDirectory(file)) defaultPath = file.getAbsolutePath();
	parameters.addParameter(new StringParameter("path", R.string.param_path, Parameter.TYPE_MANDATORY, slotData,
	    defaultPath));

	addOnClickParameter(parameters);
	// The default of 5 here must match the fallback used when the value is read in the rendering
	// getValue.
	parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters,
	    Parameter.TYPE_OPTIONAL, slotData, 5));
	addImageParameter(parameters);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
	// The configured refresh rate falls back to 60 when the user has not set one.
	return new RefreshData(getRefreshRateParam(context, slotData, 60), 60);
    }

    @Override
    public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
	ParameterValues parameterValues = slotData.getParameterValues();
	// Returns "" when no path is stored.
	return parameterValues.getStringParameter("path", "");
    }

    @Override
    public ExternalStorageSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
	OsApi os = ApiHandler.getOs(context);
	ParameterValues parameterValues = slotData.getParameterValues();
	String path = parameterValues.getStringParameter("path", "");
	// An empty stored path is passed on as new File("").
	ExternalStorageData data = os.getExternalStorageData(new File(path));
	return new ExternalStorageSlotValue(data.getAvailableSpace(), data.isRemovable());
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object rawValue,
	    WidgetId widgetId, int slot) {
	ExternalStorageSlotValue value = (ExternalStorageSlotValue) rawValue;

	ParameterValues parameterValues = slotData.getParameterValues();

	// The free-space text is limited to max_characters, which defaults to 5.
	String label = StringUtil.getWidgetSpaceString(value.availableSpace,
	    parameterValues.getIntParameter("max_characters", 5));

	Actions actions = ApiHandler.getActions(context);
	// Fallback order is the user's on-click action, then this app's applications action, then the
	// system manage-applications screen, and finally a widget update.
	WidgetAction action = Utils.coalesce(getOnClickParameter(parameterValues),
	    MyWidgetActions.getApplications(context),
	    StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction());

	PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);

	// A configured image takes precedence. Otherwise the removable icon is shown only when
	// removable is Boolean.TRUE; false or null falls back to the type's default external icon.
	IconData icon = Utils.coalesce(getImageParameter(context, widgetId, parameterValues),
	    value.removable != null && value.removable ? new IconData("external_removable",
		R.drawable.external_removable) : ExternalStorageType.this.icon);

	return new SlotValue(label, icon, pendingIntent, label, getLabelColorParameter(parameterValues));
    }
}
