package com.norbetra.android.elixir.widgets;

import com.norbetra.android.elixir.widgets.data.SlotType;

/**
 * Called back by WidgetBroadcastReceiver when an event makes widgets out of date.
 */
public interface WidgetBroadcastListener {

    /**
     * Refreshes the widgets that show a slot of one of the given types.
     */
    void refreshWidgetsForTypes(SlotType<?>... types);

    void refreshAllWidgets();

}
