package com.norbetra.android.elixir.widget;

/**
 * Permission names used by the widget package.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Compared as an exact string, so renaming it breaks every place that declares or requires
		 * it.
		 */
		public static final String ACCESS = "com.norbetra.android.elixir.ACCESS";
	}
}
