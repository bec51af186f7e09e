package com.norbetra.android.elixir.version.toggle.v17;

import com.norbetra.android.elixir.version.toggle.v7.LocalesToggle7;

/**
 * Toggles picks this class from API 17. Nothing in the code shows a change at this level, so it
 * works as LocalesToggle7.
 */
public class LocalesToggle17 extends LocalesToggle7 {

}
