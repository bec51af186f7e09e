/*
 * Declares an activity type that adds no members to ActivityExt.
 */
package yuku.ambilwarna;

import com.norbetra.android.elixir.gui.ActivityExt;

public class AmbilWarnaActivity extends ActivityExt {
}
