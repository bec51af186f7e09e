/*
 * Holds an image given as a drawable, bitmap, URI or resource id, and applies it to an ImageView
 * or to a widget's RemoteViews. Each constructor sets only one source, but the fields are public;
 * when several are set, the order drawable, bitmap, URI, resource decides which is used.
 */
package com.norbetra.android.ui.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.norbetra.android.util.Utils;

public class ImageData {

	public Drawable imageDrawable;

	public Bitmap imageBitmap;

	public Uri imageUri;

	public Integer imageRes;

	public ImageData() {
	}

	public ImageData(Drawable drawable) {
		this.imageDrawable = drawable;
	}

	public ImageData(Bitmap bitmap) {
		this.imageBitmap = bitmap;
	}

	public ImageData(Uri uri) {
		this.imageUri = uri;
	}

	public ImageData(Integer imageRes) {
		this.imageRes = imageRes;
	}

	public void fillImageView(ImageView imageV) {
		try {
			// Uses the first non-null source in that order; an out-of-memory error while setting
			// it is logged, and the view keeps its previous image.
			if (imageDrawable != null) imageV.setImageDrawable(imageDrawable);
			else if (imageBitmap != null) imageV.setImageBitmap(imageBitmap);
			else if (imageUri != null) imageV.setImageURI(imageUri);
			else if (imageRes != null) imageV.setImageResource(imageRes);
		} catch (OutOfMemoryError e) {
			Utils.log(e);
		}
	}

	public void fillRemoteViews(RemoteViews rv, int appWidgetImageId) {
		// Drawables are not applied here, so a drawable-only image leaves the widget view
		// unchanged.
		if (imageBitmap != null) rv.setImageViewBitmap(appWidgetImageId, imageBitmap);
		else if (imageUri != null) rv.setImageViewUri(appWidgetImageId, imageUri);
		else if (imageRes != null) rv.setImageViewResource(appWidgetImageId, imageRes);
	}

	public boolean hasImageRes(Integer imageRes) {
		// Returns false when either id is null, so two null ids never count as equal.
		return (this.imageRes != null) && (imageRes != null) && this.imageRes.equals(imageRes);
	}

	/**
	 * Only a drawable or a resource yields a result; bitmap and URI images return null, and so
	 * does an out-of-memory failure.
	 */
	public Drawable getDrawable(Context context) {
		if (this.imageDrawable != null) return this.imageDrawable;
		if (imageRes != null) {
			Resources resources = context.getResources();
			if (resources != null) {
				try {
					return resources.getDrawable(imageRes);
				} catch (OutOfMemoryError e) {
					Utils.log(e);
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// Names the first source that is set; a resource image prints its id number.
		return imageDrawable != null ? "drawable" : imageBitmap != null ? "bitmap" : imageUri != null ? imageUri.toString() : imageRes != null ? Integer.toString(imageRes) : "empty";
	}

}
