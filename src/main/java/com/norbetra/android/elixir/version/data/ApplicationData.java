/*
 * Describes an installed application: its platform info, package and name, enabled and system
 * flags, whether it sits on external storage, and its icon as a URI, a drawable or image data.
 * Instances can be compared with each other for sorting.
 */
package com.norbetra.android.elixir.version.data;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.norbetra.android.ui.data.ImageData;

public interface ApplicationData extends Comparable<ApplicationData> {

	public abstract Uri getIconUri();

	public abstract ApplicationInfo getInfo();

	public boolean isEnabled();

	public Drawable getIconDrawable();

	public boolean isOnExternalStorage();

	public String getPackage();

	public String getName();

	public boolean isSystem();

	public ImageData getImageData(boolean prefereUri);

}
