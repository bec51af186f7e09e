package com.norbetra.android.elixir.version.toggle.v23;

import com.norbetra.android.elixir.version.toggle.v17.DataRoamingToggle17;

/**
 * Toggles picks this class from API 23. Nothing in the code shows a change at this level, so it
 * works as DataRoamingToggle17.
 */
public class DataRoamingToggle23 extends DataRoamingToggle17 {

}
