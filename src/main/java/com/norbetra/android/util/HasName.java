package com.norbetra.android.util;

import android.content.Context;

/**
 * An object with a display name that Utils.toString shows.
 */
public interface HasName {

    String getName(Context context);

}
