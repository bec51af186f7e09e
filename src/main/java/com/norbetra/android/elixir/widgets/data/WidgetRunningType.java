package com.norbetra.android.elixir.widgets.data;

/**
 * How the widgets of a WidgetType are kept up to date. App widgets are rendered by
 * WidgetUpdateService.
 */
public enum WidgetRunningType {

    RUNNING_IN_SERVICE

}
