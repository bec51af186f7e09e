/*
 * Returns the current wallpaper as a drawable through the wallpaper manager obtained at
 * construction, and turns an out-of-memory failure into a null result.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norbetra.android.elixir.version.api.WallpaperApi;
import com.norbetra.android.util.Utils;

public class WallpaperApi7 implements WallpaperApi {

    protected Context context;
    protected WallpaperManager manager;

    public WallpaperApi7(Context context) {
        this.context = context;
        manager = WallpaperManager.getInstance(context);
    }

    @Override
    public Drawable getWallpaper() {
        try {
            return manager.getDrawable();
        } catch (OutOfMemoryError ex) {
            // Running out of memory while loading the image goes to the shared error handler, so
            // callers must be ready for null.
            Utils.handleError(context, ex, false, false);
            return null;
        }
    }

}
