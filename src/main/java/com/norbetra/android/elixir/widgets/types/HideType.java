/*
 * Marks a slot as hidden: no data is fetched, and rendering always produces an empty label and
 * description, the type's own hide icon, no pending intent and no label color. The label is
 * optional, and the type is excluded from default layouts.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;

public class HideType extends SlotType<Void> {

    public static String ID = "HIDE";

    public static HideType INSTANCE = new HideType();

    private HideType() {
	super(ID, R.string.slottype_hide, new IconData(null, R.drawable.hide));
    }

    @Override
    public int getLabelType(WidgetSettings widgetSettings) {
	return LABEL_OPTIONAL;
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
	return new RefreshData();
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
	    WidgetId widgetId, int slot) {
	// The icon is the inherited field set by the constructor. The null pending intent and null
	// label color mean this slot has no click action and no color of its own.
	return new SlotValue("", icon, null, "", null);
    }

    @Override
    public Void getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
	// Returns null because there is nothing to read; the rendering overload ignores its value.
	return null;
    }

    @Override
    public boolean canBeUsedInDefault(Context context) {
	// Keeps hidden slots out of default widget layouts.
	return false;
    }
}
