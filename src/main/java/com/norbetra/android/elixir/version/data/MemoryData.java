/*
 * Reports the amount of free memory as a single long value.
 */
package com.norbetra.android.elixir.version.data;

public interface MemoryData {

	public abstract long getFreeMemory();

}
