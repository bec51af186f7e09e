package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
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
import com.norbetra.android.util.Utils;

/**
 * Shows the available space of the internal storage, the twin of ExternalStorageType with a fixed
 * path. PERCENT is the available part in percent, for the widget icon.
 */
public class InternalStorageType extends SlotType<Long> {

    public static String ID = "INTERNAL_STORAGE";

    public static InternalStorageType INSTANCE = new InternalStorageType();

    public static CacheData<Integer> PERCENT = new CacheData<Integer>() {
	@Override
	protected Integer readValue(Context context) {
	    OsApi os = ApiHandler.getOs(context);
	    return os.getStorageData(os.getInternalMemoryPath()).getLevelPercent();
	}
    };

    private InternalStorageType() {
	super(ID, R.string.slottype_internal, new IconData("internal", R.drawable.internal));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
	addOnClickParameter(parameters);
	parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters,
	    Parameter.TYPE_OPTIONAL, slotData, 5));
	addImageParameter(parameters);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
	return new RefreshData(getRefreshRateParam(context, slotData, 60), 60);
    }

    @Override
    public Long getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
	OsApi os = ApiHandler.getOs(context);
	return os.getStorageData(os.getInternalMemoryPath()).getAvailableSpace();
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object rawValue,
	    WidgetId widgetId, int slot) {
	ParameterValues parameterValues = slotData.getParameterValues();

	String label = StringUtil.getWidgetSpaceString((Long) rawValue,
	    parameterValues.getIntParameter("max_characters", 5));

	Actions actions = ApiHandler.getActions(context);
	WidgetAction action = Utils.coalesce(getOnClickParameter(parameterValues),
	    MyWidgetActions.getApplications(context),
	    StartActivityWidgetAction.createFrom(actions.getInternalStorageSettings()),
	    StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction());

	PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);

	IconData icon = Utils.coalesce(getImageParameter(context, widgetId, parameterValues), this.icon);

	return new SlotValue(label, icon, pendingIntent, label, getLabelColorParameter(parameterValues));
    }
}
