package com.norbetra.android.elixir.version.api;

import android.graphics.drawable.Drawable;

/**
 * The interface to different version of API.
 */
public interface WallpaperApi {

    Drawable getWallpaper();

}
