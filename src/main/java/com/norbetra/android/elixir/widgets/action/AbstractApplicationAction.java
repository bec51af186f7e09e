/*
 * Base for widget actions that work on one chosen application, held in the mandatory "application"
 * parameter. Subclasses supply only the action name resource. The label and icon come from the
 * chosen application once one is set, and fall back to that name and the system default app icon
 * otherwise. compareTo sorts actions whose package has the prefix checked there ahead of all
 * others, then by label.
 */
package com.norbetra.android.elixir.widgets.action;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;

import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ApplicationParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;

public abstract class AbstractApplicationAction extends WidgetAction implements Comparable<AbstractApplicationAction> {

    public AbstractApplicationAction() {

    }

    public AbstractApplicationAction(Parcel in) {
        super(in);
    }

    public AbstractApplicationAction(StringizableReader reader) {
        super(reader);
    }

    /**
     * Counts as set as soon as the parameter holds any value. It does not check that the package
     * is still installed.
     */
    protected boolean isSet() {
        return getApplication() != null;
    }

    @Override
    public boolean isImageLoaded() {
        return false;
    }

    protected StartApplicationWidgetAction getApplication() {
        return (StartApplicationWidgetAction) parameterValues.getParameter("application");
    }

    @Override
    public TextData getLabel() {
        if (isSet())
            return new TextData(getApplication().label);
        return new TextData(getActionNameRes());
    }

    public abstract int getActionNameRes();

    @Override
    public ImageData getImage(Context context) {
        // An unset action, or any failure while loading the icon (such as a component that no
        // longer exists), ends at the default app icon below.
        if (isSet())
            try {
                PackageManager pm = context.getPackageManager();
                return new ImageData(pm.getActivityIcon(getApplication().getComponentName()));
            } catch (Throwable t) {
                // fall back to the default icon
            }
        return new ImageData(android.R.drawable.sym_def_app_icon);
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * Declares a single mandatory application parameter under the key that getApplication reads,
     * so the two strings must match.
     */
    @Override
    public Parameters getParameters(Context context) {
        return new Parameters(new ApplicationParameter("application", R.string.param_application,
                Parameter.TYPE_MANDATORY));
    }

    @Override
    public int compareTo(AbstractApplicationAction another) {
        StartApplicationWidgetAction app1 = getApplication();
        StartApplicationWidgetAction app2 = another.getApplication();
        boolean isNorbetra = app1 != null && app1.packageName.startsWith("com.norbetra");
        boolean isNorbetraAnother = app2 != null && app2.packageName.startsWith("com.norbetra");
        // Example: if this package has the prefix and the other's does not, the result is -1. If
        // both or neither have it, labels like "Camera" and "clock" compare ignoring case, so
        // "Camera" comes first. An unset side never counts as prefixed.
        if (isNorbetra && !isNorbetraAnother)
            return -1;
        if (!isNorbetra && isNorbetraAnother)
            return 1;
        return getLabel().toString().compareToIgnoreCase(another.getLabel().toString());
    }

}
