/*
 * Provides a blank slot that fetches no data: its data step returns null, and rendering uses only
 * the slot's own parameters. The label defaults to an empty string and the icon falls back to the
 * "empty" drawable. Tapping runs the configured action or, failing that, a widget update. The
 * label is optional, and the type is excluded from default layouts. A single shared INSTANCE is
 * used.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class EmptyType extends SlotType<Void> {

    public static String ID = "EMPTY";

    /**
     * Placed after ID so that ID is already set when the private constructor hands it to super.
     */
    public static EmptyType INSTANCE = new EmptyType();

    @Override
    public int getLabelType(WidgetSettings widgetSettings) {
	return LABEL_OPTIONAL;
    }

    private EmptyType() {
	// The editor icon (empty_edit) deliberately differs from the "empty" drawable used when the
	// slot is rendered.
	super(ID, R.string.slottype_empty, new IconData(null, R.drawable.empty_edit));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
	addOnClickParameter(parameters);
	addImageParameter(parameters);
	addLabelParameter(parameters, slotData);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
	return new RefreshData();
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
	    WidgetId widgetId, int slot) {
	ParameterValues parameterValues = slotData.getParameterValues();

	// Defaults to "" so that label.toString() below has text to work on when the user set no
	// label.
	CharSequence label = getLabelParameter(parameterValues, "");
	WidgetAction action = Utils.coalesce(getOnClickParameter(parameterValues), new UpdateWidgetAction());
	PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);

	// A user-chosen image wins; otherwise the plain "empty" drawable is shown. The same label text
	// also serves as the description.
	return new SlotValue(label, Utils.coalesce(getImageParameter(context, widgetId, parameterValues), new IconData(
            null, R.drawable.empty)), pendingIntent, label.toString(), getLabelColorParameter(parameterValues));
    }

    @Override
    public Void getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
	// There is nothing to fetch, and the rendering overload ignores its value argument.
	return null;
    }

    @Override
    public boolean canBeUsedInDefault(Context context) {
	// Keeps this placeholder out of default widget layouts.
	return false;
    }

}
