package com.norbetra.android.elixir.widgets.data;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.widget.WidgetConfigureActivity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Defines widget types: where they are stored, how they are maintained and their defaults.
 * 
 */
public enum WidgetType {

    /**
     * No forced alarm, background transparency 200, white labels with shadow, no external images
     * and no closable container.
     */
    APPWIDGET("widgets_appwidget", WidgetRunningType.RUNNING_IN_SERVICE, null, WidgetBackground.BG_DRAWABLE_POWER, 200, Color.WHITE, true, false, false) {
        @Override
        public Set<Integer> getWidgetIds(Context context) {
            // Ids from every provider are merged into one set, and providers without a class are
            // skipped.
            Set<Integer> ids = new HashSet<Integer>();
            for (WidgetSize size : WidgetSize.values()) {
                Class<?> providerClass = size.getProviderClass();
                if (providerClass != null) {
                    int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, providerClass));
                    for (int widgetId : appWidgetIds)
                        ids.add(widgetId);
                }
            }
            return ids;
        }

        @Override
        public Intent getConfigureIntent(Context context, int widgetId) {
            Intent intent = new Intent(context, WidgetConfigureActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // setFlags replaces any flags already set. CLEAR_TOP finishes activities above an
            // existing configure activity instead of stacking a second one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }

        @Override
        public WidgetContext getAutoUpdateContext(Context context, WidgetData widgetData) {
            return new WidgetContextAppwidgetImpl(context, widgetData);
        }
    };

    protected String folderName;

    protected WidgetRunningType runningType;

    protected Long forceAlarm;

    protected WidgetBackground defaultBackground;

    protected int defaultBackgroundTransparency;

    protected int defaultLabelColor;

    protected boolean defaultLabelShadow;

    protected boolean loadExternalImages;

    protected boolean hasClosableContainer;

    WidgetType(String folderName, WidgetRunningType runningType, Long forceAlarm, WidgetBackground defaultBackground, int defaultBackgroundTransparency,
            int defaultLabelColor, boolean defaultLabelShadow, boolean loadExternalImages, boolean hasClosableContainer) {
        this.folderName = folderName;
        this.runningType = runningType;
        this.forceAlarm = forceAlarm;
        this.defaultBackground = defaultBackground;
        this.defaultBackgroundTransparency = defaultBackgroundTransparency;
        this.defaultLabelColor = defaultLabelColor;
        this.defaultLabelShadow = defaultLabelShadow;
        this.loadExternalImages = loadExternalImages;
        this.hasClosableContainer = hasClosableContainer;
    }

    /**
     * @return name of folder in internal directory where widgets are being stored
     */
    public String getFolderName() {
        return folderName;
    }

    /**
     * @param context
     * @return File for widget folder
     */
    protected File getWidgetsFolder(Context context) {
        // Each type keeps its widget files in its own folder under the internal directory.
        return IOUtil.getInternalDirectory(context, folderName);
    }

    /**
     * Returns widget file name for a widget id
     * 
     * @param widgetId
     * @param jsonFormat
     * @return
     */
    public String getFileName(int widgetId, boolean jsonFormat) {
        // For example, widget 12 gives "12.json" for jsonFormat and "12.props" otherwise.
        return Integer.toString(widgetId) + "." + (jsonFormat ? "json" : "props");
    }

    /**
     * Returns widget File for a widget id. Could be used to find out if a widget file exists.
     * 
     * @param context
     * @param widgetId
     * @param jsonFormat
     * @return Widget data file, always not null
     */
    public File getWidgetFile(Context context, int widgetId, boolean jsonFormat) {
        File folder = getWidgetsFolder(context);
        return new File(folder, getFileName(widgetId, jsonFormat));
    }

    /**
     * @return WidgetRunningType describing how is widget maintained
     */
    public WidgetRunningType getRunningType() {
        return runningType;
    }

    /**
     * @return time in ms which is used to schedule up alarms for. null if no alarm is needed
     */
    public Long getForceAlarm() {
        return forceAlarm;
    }

    /**
     * @return default background
     */
    public WidgetBackground getDefaultBackground() {
        return defaultBackground;
    }

    /**
     * @return default background transparency
     */
    public int getDefaultBackgroundTransparency() {
        return defaultBackgroundTransparency;
    }

    /**
     * @return default label color
     */
    public int getDefaultLabelColor() {
        return defaultLabelColor;
    }

    /**
     * @return default label shadow
     */
    public boolean getDefaultLabelShadow() {
        return defaultLabelShadow;
    }

    /**
     * Generate a free widget id for this widget type.
     * 
     * @param context
     * @return
     */
    public int generateId(Context context) {
        // The scan starts at 1 and returns the first id that has neither a json nor a props file,
        // so ids of deleted widgets are reused. Only files are checked, not the ids known to
        // AppWidgetManager.
        int next = 1;
        while (true) {
            File f1 = getWidgetFile(context, next, true);
            File f2 = getWidgetFile(context, next, false);
            if (!f1.exists() && !f2.exists())
                break;
            next++;
        }
        return next;
    }

    /**
     * Should external images be loaded for this widget type
     * 
     * @return
     */
    public boolean getLoadExternalImages() {
        return loadExternalImages;
    }

    /**
     * Does this widget type has a closable container
     * 
     * @return
     */
    public boolean getHasClosableContainer() {
        return hasClosableContainer;
    }

    /**
     * Returns intent to be fired when widget with the passed type and widget id is being configured
     * 
     * @param context
     * @param widgetId
     * @return
     */
    public abstract Intent getConfigureIntent(Context context, int widgetId);

    /**
     * Returns list of widget ids for a particular widget type.
     * 
     * @param context
     * @return
     */
    public abstract Set<Integer> getWidgetIds(Context context);

    /**
     * Prepares auto-update context for a widget with the passed type. Implementation may be different for different types.
     * 
     * @param context
     * @param widgetData
     * @return
     */
    public abstract WidgetContext getAutoUpdateContext(Context context, WidgetData widgetData);

    /**
     * Returns types which are running the as provided running types.
     * 
     * @param runningType
     * @return
     */
    public static Set<WidgetType> getTypes(WidgetRunningType... runningType) {
        // Called with no running types, this returns an empty set. The break stops checking a type
        // once it has matched.
        Set<WidgetType> types = new HashSet<WidgetType>();
        for (WidgetType type : WidgetType.values()) {
            for (WidgetRunningType rt : runningType) {
                if (type.getRunningType() == rt) {
                    types.add(type);
                    break;
                }
            }
        }
        return types;
    }

    /**
     * Returns types which are running the as provided running types but as array.
     * 
     * @param runningType
     * @return
     */
    public static WidgetType[] getTypeArray(WidgetRunningType... runningType) {
        Set<WidgetType> types = getTypes(runningType);
        // The array follows HashSet iteration order, not declaration order.
        return types.toArray(new WidgetType[types.size()]);
    }

}
