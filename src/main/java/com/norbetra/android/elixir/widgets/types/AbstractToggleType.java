/*
 * Turns a system toggle into a widget slot: each subclass supplies the toggle through getToggle,
 * and this base class passes availability checks, availability info and important messages on to
 * it. It also picks the label colour parameters and turns the toggle's StateData into a SlotValue
 * whose pending intent acts on the toggle when tapped. On/off toggles get two optional label
 * colours: one is used while the state is on or turning off, the other in all remaining cases.
 * Other toggles use the single inherited label colour. Subclasses can register a "levels" string
 * parameter and read it back.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

public abstract class AbstractToggleType<T> extends SlotType<T> {

    protected AbstractToggleType(String id, int labelResId, IconData iconData) {
        super(id, labelResId, iconData);
    }

    @Override
    public boolean isAvailable(Context context) {
        // These three methods fetch the toggle with a null widget id and null slot data, so every
        // getToggle implementation must accept both being null.
        Toggle toggle = getToggle(context, null, null);
        return toggle.isAvailable(false);
    }

    @Override
    public void displayAvailabilityInfo(Context context) {
        getToggle(context, null, null).displayAvailabilityInfo(false);
    }

    @Override
    public Integer getImportantMessage(Context context) {
        Toggle toggle = getToggle(context, null, null);
        return toggle.getImportantMessage();
    }

    @Override
    protected void addLabelColorParameter(Context context, Parameters parameters, SlotData slotData, Integer versionMode) {
        Toggle toggle = getToggle(context, null, slotData);
        // This instanceof test must match the one in getValue: the parameter keys registered here
        // are the keys that getValue reads back.
        if (toggle instanceof OnOffToggle) {
            parameters.addParameter(new ColorParameter("labelcolor_on", R.string.param_label_color_on, Parameter.TYPE_OPTIONAL, slotData, null)
                    .setHelp(versionMode).setDonatorsOnly());
            parameters.addParameter(new ColorParameter("labelcolor_off", R.string.param_label_color_off, Parameter.TYPE_OPTIONAL,
                    slotData, null).setHelp(versionMode).setDonatorsOnly());
        } else {
            super.addLabelColorParameter(context, parameters, slotData, versionMode);
        }
    }

    @Override
    public int getLabelType(WidgetSettings widgetSettings) {
        // One widget-wide setting hides the labels of every toggle slot at once, whatever the
        // slot's own parameters are.
        return widgetSettings.hideToggleLabels ? LABEL_HIDDEN : LABEL_NEEDED;
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object origValue, WidgetId widgetId,
            int slot) {
        // origValue is the StateData returned by the subclass's getValue. A null state is
        // tolerated and gives a null label, image and label text.
        StateData value = (StateData) origValue;
        ParameterValues parameters = slotData.getParameterValues();
        Integer labelColor;
        Toggle toggle = getToggle(context, widgetId, slotData);
        if (toggle instanceof OnOffToggle) {
            // For example, a state that is on or turning off reads "labelcolor_on", while an off
            // state or a null state reads "labelcolor_off". An unset parameter yields null.
            labelColor = parameters.getIntParameter(
                    value != null && value.isOnOrTurningOff() ? "labelcolor_on" : "labelcolor_off", null);
        } else {
            labelColor = getLabelColorParameter(parameters);
        }
        // The request code comes from the widget id and the slot, so each slot of each widget gets
        // its own pending intent instead of overwriting another's.
        PendingIntent pendingIntent = WidgetUtil.generateTogglePendingIntent(context, WidgetUtil.generateRequestCode(widgetId, slot),
                widgetId, slotData, widgetSettings.showStateChangeMessage, widgetSettings.toggleVibration);
        return new SlotValue(value != null ? value.label : null, value != null ? value.image : null, pendingIntent,
                value != null ? Utils.toString(value.label, "") : null, labelColor);
    }

    /**
     * Called with real ids from getValue and with null ids from the availability methods above.
     */
    public abstract Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData);

    private static final String PARAM_LEVELS = "levels";

    /**
     * Registered under one fixed key, which getLevelsParameter reads back.
     */
    protected void addLevelsParameter(Parameters parameters, SlotData slotData, int type, String defaultLevels, Integer helpRes) {
        parameters.addParameter(new StringParameter(PARAM_LEVELS, R.string.param_levels, type, slotData, defaultLevels).setHelp(helpRes));
    }

    protected String getLevelsParameter(SlotData slotData, String defaultLevels) {
        // Null slot data occurs when the toggle is built for an availability check; the caller's
        // default is then returned.
        return slotData != null ? slotData.getParameterValues().getStringParameter(PARAM_LEVELS, defaultLevels) : defaultLevels;
    }

}
