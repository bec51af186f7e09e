/*
 * Lets the user pick a launcher shortcut and keeps it as a ShortcutValue. getActivityIntent builds
 * an ACTION_PICK_ACTIVITY chooser over apps answering ACTION_CREATE_SHORTCUT. Each result goes to
 * setValueFromIntent, which reads the shortcut intent, name and icon from the standard shortcut
 * extras. If the result is still a bare ACTION_CREATE_SHORTCUT intent with no shortcut intent, it
 * is handed back to the caller instead of being stored, and only a later result sets the value.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.util.BitmapUtil;
import com.norbetra.android.util.Utils;

public class ShortcutParameter extends Parameter<ShortcutValue> {

  public static final Parcelable.Creator<ShortcutParameter> CREATOR = new Parcelable.Creator<ShortcutParameter>() {
    public ShortcutParameter createFromParcel(Parcel in) {
      return new ShortcutParameter(in);
    }

    public ShortcutParameter[] newArray(int size) {
      return new ShortcutParameter[size];
    }
  };

  protected ShortcutValue value;

  protected ShortcutParameter(Parcel in) {
    super(in);
    value = in.readParcelable(ShortcutValue.class.getClassLoader());
  }

  public ShortcutParameter(String key, int textRes, int type) {
    super(key, textRes, type, null);
  }

  public ShortcutValue getValue(Context context) {
    return value;
  }

  public ShortcutParameter setValue(Context context, ShortcutValue value) {
    this.value = value;
    return this;
  }

  public Intent getActivityIntent(Context context, Parameters parameters) {
    Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
    intent.putExtra(Intent.EXTRA_TITLE, context.getText(textRes));
    // The chooser lists activities that can handle this wrapped intent.
    intent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
    return intent;
  }

  public Intent setValueFromIntent(Context context, Intent intent) {
    if (intent == null) {
      Utils.logW("ShortcutParameter: intent is null");
      return null;
    }
    Intent shortcutIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    String shortcutName = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
    ShortcutIconResource iconResource = (ShortcutIconResource) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

    // Becomes true only when the icon resource resolves to a nonzero id. In that case the bitmap
    // extra is skipped entirely.
    boolean useRes = false;
    if (iconResource != null) {
      try {
        PackageManager packageManager = context.getPackageManager();
        Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
        // With null type and package, the name must be fully qualified, as in "pkg:drawable/icon".
        // An unknown name yields 0.
        final int id = resources.getIdentifier(iconResource.resourceName, null, null);
        if (id != 0) useRes = true;
      } catch (Exception e) {
        // Unresolvable icon resource: fall back to the bitmap icon
      }
    }

    Bitmap shortcutImage = null;
    if (!useRes) {
      // The bitmap extra is only a fallback, read when no usable resource icon exists.
      Parcelable p = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
      if (p != null && p instanceof Bitmap) {
        Bitmap b = (Bitmap) p;
        try {
          shortcutImage = BitmapUtil.createIconBitmap(context, b);
        } catch (OutOfMemoryError e) {
          // After running out of memory, shortcutImage stays null and the value is still stored,
          // just without a bitmap.
          Utils.handleError(context, e, false, false);
        }
      }
    }
    // A chooser pick arrives as the create-shortcut intent itself, carrying no
    // EXTRA_SHORTCUT_INTENT, and is returned unstored.
    if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction()) && shortcutIntent == null) return intent;
    // iconResource is kept even when it failed to resolve, because ShortcutValue.getImageData
    // retries it and falls back on its own.
    setValue(context, new ShortcutValue(shortcutIntent, shortcutName, shortcutImage, iconResource));
    return null;
  }

  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(value, 0);
  }

}
