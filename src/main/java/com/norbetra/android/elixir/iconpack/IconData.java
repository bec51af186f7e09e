/*
 * Describes an icon as a bitmap, a file or content Uri, or a drawable resource, plus an optional
 * key naming the icon inside an icon pack. Each fill method first asks
 * IconPackUtil.getCustomizedImage for a pack replacement, which is either a new IconData built
 * from the pack file or this same object. It then pushes whichever source is set into an ImageView
 * or a widget's RemoteViews. The two targets check the fields in different orders, and a
 * transparent drawable is shown when no field is set.
 */
package com.norbetra.android.elixir.iconpack;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.widget.ImageProvider;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.net.URLEncoder;

public class IconData {
	/**
	 * Name of the icon file, without its .png suffix, looked up inside the selected pack's folder.
	 */
	public String iconPackKey;
	public Bitmap imageBitmap;
	public Uri imageUri;
	public Integer imageRes;

	public IconData() {
	}
	
	public IconData(Bitmap imageBitmap) {
		super();
		this.imageBitmap = imageBitmap;
	}

	public IconData(String iconPackKey, Integer imageRes) {
		super();
		this.iconPackKey = iconPackKey;
		this.imageRes = imageRes;
	}

	public IconData(Uri imageUri) {
		super();
		this.imageUri = imageUri;
	}

	public IconData(String iconPackKey, Bitmap imageBitmap, Integer imageRes, Uri imageUri) {
		super();
		this.iconPackKey = iconPackKey;
		this.imageBitmap = imageBitmap;
		this.imageRes = imageRes;
		this.imageUri = imageUri;
	}

	public void fillImageView(ImageView view, WidgetType widgetType, WidgetSettings settings,
			boolean createBitmap) {
		String iconPack = WidgetSettings.getIconPack(view.getContext(), widgetType, settings);
		fillImageView(view, iconPack, createBitmap);
	}
	
	public void fillImageView(ImageView view, String iconPack, boolean createBitmap) {
		IconData data = IconPackUtil.getCustomizedImage(view.getContext(), this, iconPack, createBitmap);
		fillImageView(data, view);
	}
	
	protected static void fillImageView(IconData data, ImageView view) {
		// Checked in the order bitmap, Uri, resource; an OutOfMemoryError while loading is logged
		// and the view keeps its previous image.
		try {
			if (data.imageBitmap != null)
				view.setImageBitmap(data.imageBitmap);
			else if (data.imageUri != null)
				view.setImageURI(data.imageUri);
			else if (data.imageRes != null)
				view.setImageResource(data.imageRes);
			else
				view.setImageResource(R.drawable.background_transparent);
		} catch (OutOfMemoryError e) {
			Utils.log(e);
		}
	}

	public void fillRemoteViews(Context context, WidgetType widgetType, WidgetSettings settings, RemoteViews remoteViews,
			int viewId, boolean createBitmap, boolean preferImageProvider) {
		String iconPack = WidgetSettings.getIconPack(context, widgetType, settings);
		fillRemoteViews(context, remoteViews, viewId, iconPack, createBitmap, preferImageProvider);
	}

	public void fillRemoteViews(Context context, RemoteViews remoteViews, int viewId, String iconPack,
			boolean createBitmap, boolean preferImageProvider) {
		IconData data = IconPackUtil.getCustomizedImage(context, this, iconPack, createBitmap);
		fillRemoteViews(context, data, remoteViews, viewId, preferImageProvider);
	}

	protected static void fillRemoteViews(Context context, IconData data, RemoteViews remoteViews, int viewId,
			boolean preferImageProvider) {
		// On API 19 and later, when asked, Uris not served by the app's own providers are
		// rewritten to go through the widget image provider, with the source Uri URL-encoded as
		// the last path segment; a media Uri that maps to an existing file is first turned into a
		// file Uri.
		if (Utils.hasApi(19) && preferImageProvider && data.imageUri != null
				&& !Utils.equals(data.imageUri.getAuthority(), ImageProvider.AUTHORITY)
				&& !Utils.equals(data.imageUri.getAuthority(), "com.norbetra.android.elixir.personal.provider")) {
			try {
				File realFile = IOUtil.getRealPathFromMediaURI(context, data.imageUri);
				if (realFile != null && realFile.exists()) {
					String fileString = Uri.fromFile(realFile).toString();
					Uri uri = Uri.parse("content://com.norbetra.android.elixir.widget.imageprovider/images/"
							+ URLEncoder.encode(fileString, "UTF-8"));
					// A new object is built instead of changing data, because data may be this
					// instance, returned unchanged by getCustomizedImage.
					data = new IconData(data.iconPackKey, data.imageBitmap, data.imageRes, uri);
				} else if (!data.imageUri.getScheme().equals(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
					Uri uri = Uri.parse("content://com.norbetra.android.elixir.widget.imageprovider/images/" + URLEncoder.encode(data.imageUri.toString(), "UTF-8"));
					data = new IconData(data.iconPackKey, data.imageBitmap, data.imageRes, uri);
				}
			} catch (Throwable e) {
				; // just ignore it if can not get real file
			}
		}
		// Here the Uri comes first, then the resource, and the bitmap last, unlike the ImageView
		// order.
		if (data.imageUri != null)
			remoteViews.setImageViewUri(viewId, data.imageUri);
		else if (data.imageRes != null)
			remoteViews.setImageViewResource(viewId, data.imageRes);
		else if (data.imageBitmap != null)
			remoteViews.setImageViewBitmap(viewId, data.imageBitmap);
		else
			remoteViews.setImageViewResource(viewId, R.drawable.background_transparent);
	}

	public boolean hasImageRes(Integer imageRes) {
		// False whenever either value is null, even when both are.
		return this.imageRes != null && imageRes != null && this.imageRes.equals(imageRes);
	}
	
	public String toString() {
		// Follows the same priority as the ImageView fill.
		if (imageBitmap != null)
			return "bitmap";
		if (imageUri != null)
			return imageUri.toString();
		if (imageRes != null)
			return Integer.toString(imageRes);
		return "empty";
	}

}
