/*
 * Wraps an ApplicationInfo and answers name, icon, flag and identity queries for one installed
 * package. The label is looked up once and cached. Icons are resolved through a fallback chain
 * ending at the platform's default app icon. Equality and hashing depend only on the package name,
 * while ordering uses the display name.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.util.Utils;

public class ApplicationData7 implements ApplicationData {

    protected Context context;

    protected ApplicationInfo info;

    protected String name;

    public ApplicationData7(Context context, ApplicationInfo info) {
        super();
        this.context = context;
        this.info = info;
    }

    @Override
    public ApplicationInfo getInfo() {
        return info;
    }

    @Override
    public String getName() {
        // The label is computed once and cached in name. An empty or null label falls back to the
        // package name, so this never returns null as long as packageName is set.
        if (name == null) {
            CharSequence csName = ApiHandler.getPackage(context).getApplicationLabel(info);
            name = (Utils.isEmpty(csName)) ? info.packageName : csName.toString();
        }

        return name;
    }

    @Override
    public String getPackage() {
        return info.packageName;
    }

    @Override
    public Uri getIconUri() {
        return null;
    }

    protected boolean hasFlag(int flag) {
        return Utils.hasFlag(info.flags, flag);
    }

    @Override
    public boolean isSystem() {
        return hasFlag(ApplicationInfo.FLAG_SYSTEM);
    }

    @Override
    public boolean isOnExternalStorage() {
        // Returns false at this level without consulting info.
        return false;
    }

    @Override
    public boolean isEnabled() {
        return info.enabled;
    }

    @Override
    public Drawable getIconDrawable() {
        return info.loadIcon(context.getPackageManager());
    }

    @Override
    public ImageData getImageData(boolean preferUri) {
        // Tries the icon URI first, but only when the caller asks for one. getIconUri returns null
        // here, so this step passes on unless a subclass supplies one.
        if (preferUri) {
            Uri iconUri = getIconUri();
            if (iconUri != null)
                return new ImageData(iconUri);
        }

        // Any Throwable from loading the drawable is logged and swallowed, so a broken icon still
        // yields the default icon below.
        try {
            Drawable iconDrawable = getIconDrawable();
            if (iconDrawable != null)
                return new ImageData(iconDrawable);
        } catch (Throwable e) {
            Utils.log(e);
        }

        return new ImageData(android.R.drawable.sym_def_app_icon);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: both use only the package name.
        return getPackage().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ApplicationData))
            return false;

        ApplicationData a = (ApplicationData) o;
        // Any ApplicationData with the same package is equal, whatever its implementing class.
        return getPackage().equals(a.getPackage());
    }

    @Override
    public int compareTo(ApplicationData another) {
        // Orders by display name, ignoring case.
        return getName().compareToIgnoreCase(another.getName());
    }

}
