/*
 * Pairs an activity's platform info with a URI for its icon.
 */
package com.norbetra.android.elixir.version.data;

import android.content.pm.ActivityInfo;
import android.net.Uri;

public interface ActivityData {

	public abstract ActivityInfo getInfo();

	public abstract Uri getIconUri();

}
