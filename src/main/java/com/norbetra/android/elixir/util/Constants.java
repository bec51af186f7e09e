/*
 * Shared color values for text and backgrounds, stored as packed ARGB ints; the top byte 0xFF
 * makes each one fully opaque.
 */
package com.norbetra.android.elixir.util;

public class Constants {

	public static int TEXTCOLOR_WHITE = 0xFFFFFFFF;
	public static int TEXTCOLOR_GRAY = 0xFF888888;
	public static int TEXTCOLOR_BLUE = 0xFF8EC4AA;
	public static int TEXTCOLOR_RED = 0xFFE6A06F;
	public static int TEXTCOLOR_GREEN = 0xFFC4C28C;

	public static int BGCOLOR_DARK_DARK = 0xFF000000;
	public static int BGCOLOR_DARK_LIGHT = 0xFF222222;
	public static int BGCOLOR_LIGHT_DARK = 0xFFEEEEEE;
	public static int BGCOLOR_LIGHT_LIGHT = 0xFFFFFFFF;
	public static int BGCOLOR_ACTIVITY = 0xFF111111;

}
