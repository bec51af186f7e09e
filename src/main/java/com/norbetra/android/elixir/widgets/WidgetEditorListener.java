/*
 * Callbacks a WidgetEditor uses with its host: it reports widgets added, created, deleted and
 * reloaded, asks for the configure action, and reads flags for enabling add and delete.
 */
package com.norbetra.android.elixir.widgets;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public interface WidgetEditorListener {

    void addNewWidget(WidgetEditor widgetEditor);

    StartActivityAction getConfigureAction();

    void widgetCreated(WidgetEditor widgetEditor, WidgetId widgetId);

    void widgetDeleted(WidgetEditor widgetEditor, WidgetId widgetId);

    void reloadWidgets(WidgetEditor widgetEditor, WidgetId widgetId);

    boolean enableAddNewWidget();

    boolean enableDeleteWidget();

    boolean preferDeleteButton();

}
