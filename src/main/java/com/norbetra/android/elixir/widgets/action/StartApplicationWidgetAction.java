/*
 * Describes one launchable activity by package name, activity name and label, and starts it as a
 * launcher would. The icon is looked up from the PackageManager each time it is needed rather than
 * stored. compareTo orders actions so that packages under the code's own prefix come first and the
 * rest follow alphabetically, which suits a sorted app list. Parcel, Stringizable writer and
 * SerializableValues each carry the same three strings.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.serializer.SerializableValues;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.IntentUtils;

public class StartApplicationWidgetAction extends WidgetAction implements Comparable<StartApplicationWidgetAction> {

    public static String SERIALIZABLE_TYPE = "startApplicationWidgetAction";

    protected String packageName;
    protected String activityName;
    protected String label;

    public StartApplicationWidgetAction() {
    }

    public StartApplicationWidgetAction(String label, String packageName, String activityName) {
        super();
        this.label = label;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    /**
     * The field order must match writeToParcel: package, then activity, then label.
     */
    public StartApplicationWidgetAction(Parcel in) {
        packageName = in.readString();
        activityName = in.readString();
        label = in.readString();
    }

    /**
     * Same order as writeToWriter: package, activity, label.
     */
    public StartApplicationWidgetAction(StringizableReader in) {
        packageName = in.readString();
        activityName = in.readString();
        label = in.readString();
    }

    public ComponentName getComponentName() {
        return new ComponentName(packageName, activityName);
    }

    /**
     * Always false; the icon is never cached and getImage resolves it on every call.
     */
    public boolean isImageLoaded() {
        return false;
    }

    public TextData getLabel() {
        return new TextData(label);
    }

    /**
     * Falls back in three steps: the activity's own icon, then the application's icon, then the
     * platform's default app icon. Catching Throwable covers a package or activity that is no
     * longer installed, so this never throws.
     */
    @Override
    public ImageData getImage(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            return new ImageData(manager.getActivityIcon(getComponentName()));
        } catch (Throwable e) {
            try {
                return new ImageData(manager.getApplicationIcon(packageName));
            } catch (Throwable e2) {
                return new ImageData(android.R.drawable.sym_def_app_icon);
            }
        }
    }

    /**
     * A fresh launcher intent is built on each call from the stored names. There is no null
     * handling, so the names must be set first.
     */
    protected Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(getComponentName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    public boolean isAvailable(Context context) {
        return IntentUtils.hasActivity(context, getIntent());
    }

    /**
     * Starts the app with no availability check. If the package has been removed, startActivity
     * throws to the caller.
     */
    public void execute(Context context, WidgetId widgetId) {
        context.startActivity(getIntent());
    }

    /**
     * Unlike the other start actions, this never returns null, because the intent is always built.
     */
    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int buttonIndex) {
        return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, buttonIndex),
                getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String toString() {
        // Gives "package:activity", for example "com.example.mail:com.example.mail.Main".
        return packageName + ":" + activityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(activityName);
        dest.writeString(label);
    }

    @Override
    public void writeToWriter(StringizableWriter out) {
        out.writeString(packageName);
        out.writeString(activityName);
        out.writeString(label);
    }

    public static final Parcelable.Creator<StartApplicationWidgetAction> CREATOR = new Parcelable.Creator<StartApplicationWidgetAction>() {

        public StartApplicationWidgetAction createFromParcel(Parcel in) {
            return new StartApplicationWidgetAction(in);
        }

        public StartApplicationWidgetAction[] newArray(int size) {
            return new StartApplicationWidgetAction[size];
        }

    };

    public static final Stringizable.Creator<StartApplicationWidgetAction> SCREATOR = new Stringizable.Creator<StartApplicationWidgetAction>() {

        @Override
        public StartApplicationWidgetAction createFromReader(StringizableReader in) {
            return new StartApplicationWidgetAction(in);
        }

        @Override
        public StartApplicationWidgetAction[] newArray(int size) {
            return new StartApplicationWidgetAction[size];
        }

    };

    @Override
    public int compareTo(StartApplicationWidgetAction another) {
        // Only the package name prefix is checked here, not the label.
        boolean isNorbetra = packageName.startsWith("com.norbetra");
        boolean isNorbetraAnother = another.packageName.startsWith("com.norbetra");

        // An app under the prefix sorts before any app outside it, whatever their labels.
        if (isNorbetra && !isNorbetraAnother)
            return -1;

        if (!isNorbetra && isNorbetraAnother)
            return 1;

        // Within the same group, labels compare case-insensitively. For example, two outside apps
        // labelled "clock" and "Alarm" give a positive result, so "Alarm" sorts first.
        return label.compareToIgnoreCase(another.label);
    }

    @Override
    public String getSerializeType() {
        return SERIALIZABLE_TYPE;
    }

    @Override
    public SerializableValues getSerializeValues(Context context) {
        // The keys must match the ones setSerializeValues reads below.
        SerializableValues result = new SerializableValues();
        result.set("label", label);
        result.set("packageName", packageName);
        result.set("activityName", activityName);
        return result;
    }

    @Override
    public void setSerializeValues(Context context, int serializeVersion, SerializableValues serializeValues) {
        label = (String) serializeValues.get("label");
        packageName = (String) serializeValues.get("packageName");
        activityName = (String) serializeValues.get("activityName");
    }

}
