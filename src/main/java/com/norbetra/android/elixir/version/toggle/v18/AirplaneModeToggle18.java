package com.norbetra.android.elixir.version.toggle.v18;

import com.norbetra.android.elixir.version.toggle.v17.AirplaneModeToggle17;

/**
 * Toggles picks this class from API 18. Nothing in the code shows a change at this level, so it
 * works as AirplaneModeToggle17.
 */
public class AirplaneModeToggle18 extends AirplaneModeToggle17 {

}
