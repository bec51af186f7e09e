package com.norbetra.android.elixir.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtil {

	/**
	 * Fits the bitmap, keeping its aspect ratio, centred into a square of the launcher icon size.
	 * A bitmap already of that size is returned as it is.
	 */
	public static Bitmap createIconBitmap(Context context, Bitmap bitmap) {
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width == size && height == size)
			return bitmap;
		int w = width >= height ? size : Math.max(1, width * size / height);
		int h = height >= width ? size : Math.max(1, height * size / width);
		int left = (size - w) / 2;
		int top = (size - h) / 2;
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

}
