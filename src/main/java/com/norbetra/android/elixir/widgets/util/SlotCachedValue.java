package com.norbetra.android.elixir.widgets.util;

/**
 * A slot type's value in WidgetCache together with the time it was fetched.
 */
public class SlotCachedValue {

	protected final Object value;

	protected final long time;

	public SlotCachedValue(Object value) {
		this.value = value;
		this.time = System.currentTimeMillis();
	}

	/**
	 * @return time of fetching in ms
	 */
	public long getTime() {
		return time;
	}

	public Object getValue() {
		return value;
	}

}
