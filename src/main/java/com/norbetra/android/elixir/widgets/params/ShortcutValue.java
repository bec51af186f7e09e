/*
 * Carries a shortcut's launch intent, label, bitmap icon and icon resource. It moves through
 * Android parcels and through the app's SerializableValues store. getImageData picks the icon
 * source by priority: first a resolvable resource as an android.resource Uri, then the bitmap,
 * then a bundled default drawable.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.util.Utils;

public class ShortcutValue implements Parcelable, SerializableObject {
 
  public static String SERIALIZABLE_TYPE = "shortcutValue";

  public static final Parcelable.Creator<ShortcutValue> CREATOR = new Parcelable.Creator<ShortcutValue>() {
    public ShortcutValue createFromParcel(Parcel in) {
      return new ShortcutValue(in);
    }

    public ShortcutValue[] newArray(int size) {
      return new ShortcutValue[size];
    }
  };

  private Intent intent;
  private String name;
  private Bitmap image;
  private ShortcutIconResource imageResource;

  /**
   * Leaves every field null; setSerializeValues can fill them afterwards.
   */
  public ShortcutValue() {
  }

  public ShortcutValue(Intent intent, String name, Bitmap image, ShortcutIconResource imageResource) {
    super();
    this.intent = intent;
    this.name = name;
    this.image = image;
    this.imageResource = imageResource;
  }

  protected ShortcutValue(Parcel in) {
    super();
    // Fields are read in exactly the order writeToParcel writes them: intent, name, image,
    // imageResource.
    intent = in.readParcelable(Intent.class.getClassLoader());
    name = in.readString();
    image = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
    imageResource = in.readParcelable(ShortcutIconResource.class.getClassLoader());
  }

  public Intent getIntent() {
    return intent;
  }

  public String getName() {
    return name;
  }

  public Bitmap getImage() {
    return image;
  }

  public ShortcutIconResource getImageResource() {
    return imageResource;
  }

  /**
   * Only the intent feeds the hash, so values with equal intents but different names or icons hash
   * alike. A null intent gives 0.
   */
  public int hashCode() {
    if (intent != null)
      return intent.hashCode();
    return 0;
  }

  public ImageData getImageData(Context context) {
    if (imageResource != null) {
      try {
        PackageManager packageManager = context.getPackageManager();
        Resources resources = packageManager.getResourcesForApplication(imageResource.packageName);
        final int id = resources.getIdentifier(imageResource.resourceName, null, null);
        // An id of 0 means the name did not resolve, so the bitmap or the default icon is tried
        // next.
        if (id != 0) {
          Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(id)
              + '/' + resources.getResourceTypeName(id) + '/' + resources.getResourceEntryName(id));
          return new ImageData(uri);
        }
      } catch (NameNotFoundException e) {
        Utils.log(e);
      }
    }
    if (image != null)
      return new ImageData(image);

    // Reached when there is no resource or bitmap, so callers always receive an ImageData.
    return new ImageData(R.drawable.shortcut);
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(intent, 0);
    dest.writeString(name);
    dest.writeParcelable(image, 0);
    dest.writeParcelable(imageResource, 0);
  }

  public int describeContents() {
    return 0;
  }

  @Override
  public int getSerializeVersion() {
    // setSerializeValues ignores the version it is given, so only this one layout is read.
    return 1;
  }

  @Override
  public String getSerializeType() {
    return SERIALIZABLE_TYPE;
  }

  @Override
  public SerializableValues getSerializeValues(Context context) {
    SerializableValues values = new SerializableValues();
    // These keys must match the ones read back in setSerializeValues.
    values.set("intent", intent);
    values.set("name", name);
    values.set("image", image);
    values.set("imageResource", imageResource);
    return values;
  }

  @Override
  public void setSerializeValues(Context context, int version, SerializableValues values) {
    intent = (Intent) values.get("intent");
    name = values.getString("name");
    image = (Bitmap) values.get("image");
    imageResource = (ShortcutIconResource) values.get("imageResource");
  }

}
