/*
 * Provides a single shared widget slot that shows and switches the ADB setting through the toggle
 * from Toggles. The value comes straight from the toggle's StateData for the slot's parameters.
 * AbstractToggleType builds the label, the colour and the tap intent from that value.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class AdbToggleType extends AbstractToggleType<StateData> {

    public static String ID = "ADB_TOGGLE";

    public static AdbToggleType INSTANCE = new AdbToggleType();

    private AdbToggleType() {
        super(ID, R.string.toggle_adb, new IconData("adb_on", R.drawable.adb_on));
    }

    @Override
    public Uri[] getEventUris(boolean desktopIsVisible) {
        // Only while the desktop is visible is the ADB setting watched for changes. Otherwise no URIs are
        // observed.
        if (desktopIsVisible)
            return new Uri[] { Settings.Secure.getUriFor(Settings.Secure.ADB_ENABLED) };
        else
            return null;
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        // The result does not depend on the widget id or slot data, so the null arguments used in
        // the base class's availability checks are handled.
        return Toggles.getAdbToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        Toggle toggle = getToggle(context, widgetId, slotData);
        // Unlike getToggle, this call dereferences slotData, so it needs real slot data.
        return toggle.getStateData(slotData.getParameterValues());
    }

}
