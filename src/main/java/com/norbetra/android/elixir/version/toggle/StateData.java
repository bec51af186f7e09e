/*
 * Holds the value, icon and label that a toggle shows for one state. Its public fields can be
 * changed after construction.
 */
package com.norbetra.android.elixir.version.toggle;

import com.norbetra.android.elixir.iconpack.IconData;

public class StateData {

	public int value;
	public IconData image;
	public CharSequence label;

	public StateData(int status, IconData image, CharSequence label) {
		this.value = status;
		this.image = image;
		this.label = label;
	}

	public boolean isOn() {
		return value == OnOffToggle.STATE_ON;
	}

	public boolean isOnOrTurningOff() {
		// True for the on state and the turning-off state.
		return value == OnOffToggle.STATE_ON || value == OnOffToggle.STATE_TURNING_OFF;
	}
}
