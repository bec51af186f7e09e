/*
 * Formats sizes in bytes, durations in milliseconds, temperatures and frequencies into short
 * display strings, and reads string resources with plain fallbacks. The int constants KB to GB,
 * SEC to DAY and KHZ to GHZ are the divisors the formatters scale by. The preference values
 * TIMEFORMAT_12H and TEMPERATURE_FAHRENHEIT pick the time pattern and the temperature unit. Most
 * formatters return "-" for a missing or zero value, but getShortTimeString returns "-" only for
 * null or negative input and "0m" for zero. Resource lookups catch any Throwable and fall back to
 * text the caller gives or to built-in English text.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class StringUtil {
	
	/**
	 * Each product stays within int range (GB is 1073741824), and comparisons against long inputs
	 * widen these ints.
	 */
	public static int KB = 1024;
	public static int MB = KB*1024;
	public static int GB = MB*1024;
	
	public static int SEC = 1000;
	public static int MIN = 60*SEC;
	/**
	 * DAY is 86400000 ms, which also fits in an int.
	 */
	public static int HOUR = 60*MIN;
	public static int DAY = 24*HOUR;
	
	public static int KHZ = 1000;
	public static int MHZ = KHZ*1000;
	public static int GHZ = MHZ*1000;
	
	public static String TIMEFORMAT_PREFERENCE = "timeformat"; 
	public static String TIMEFORMAT_12H = "v1";
	public static String TIMEFORMAT_24H = "v2";
	
	public static String TEMPERATURE_PREFERENCE = "temperatureformat"; 
	public static String TEMPERATURE_CELSIUS = "v1";
	public static String TEMPERATURE_FAHRENHEIT = "v2";
	
	public static CharSequence DATE = "MM.dd";
	public static CharSequence TIME_24 = "kk:mm";
	public static CharSequence TIME_12 = "h:mm a";
	
	public static String toString(Object object) {
		if (object == null)
			return null;
			
		return object.toString();
	}
	
	/**
	 * Scales bytes to the largest unit it reaches and tries to fit the text into maxLength
	 * characters.
	 */
	public static String getWidgetSpaceString(long bytes, int maxLength) {
		if (bytes == 0)
			return "-";
		
		double modified = bytes;
		String unit = "B";
		if (bytes >= GB) {
			modified /= GB;
			unit = "GB";
		} else if (bytes >= MB) {
			modified /= MB;
			unit = "MB";
		} else if (bytes >= KB) {
			modified /= KB;
			unit = "KB";
		}
		
		// Only fractional values get decimals, and max is the room left after the integer digits,
		// the unit and the decimal point. For example, 1536 bytes is 1.5 KB, so with maxLength 6
		// max is 6 - 2 - 1 - 1 = 2, which goes to formatNumber. A whole value, or no room (max <=
		// 0), falls to rounding, so maxLength 4 gives "2KB".
		if (modified != (int)modified) {
			int max = maxLength - unit.length() - Integer.toString((int)modified).length() - 1;
			if (max > 0) {
				return StringUtils.formatNumber(modified, max) + unit;
			}
		}
		
		return Math.round(modified) + unit;
	}

	
	/**
	 * Only the largest reached unit is shown, with decimals passed to formatNumber. Zero is below
	 * KB, so it still reaches the check below, and a negative count prints as, for example, "-5
	 * B".
	 */
	public static String getShortSpaceString(long bytes, int decimals) {
		if (bytes >= GB)
			return StringUtils.formatNumber((double)bytes/GB, decimals) + " GB";
		if (bytes >= MB)
			return StringUtils.formatNumber((double)bytes/MB, decimals) + " MB";
		if (bytes >= KB)
			return StringUtils.formatNumber((double)bytes/KB, decimals) + " KB";
		
		if (bytes == 0)
			return "-";
		
		return bytes + " B";
	}

	/**
	 * Splits bytes into whole GB, MB, KB and leftover bytes, and each unit label is followed by a
	 * space. For example, 1049600 gives "1 MB 1 KB " and keeps the trailing space, because no
	 * bytes remain.
	 */
	public static String getSpaceString(long bytes) {
		StringBuilder result = new StringBuilder();
		
		long numGB = bytes/GB;
		if (numGB > 0) {
			result.append(numGB).append(" GB ");
			bytes = bytes % GB;
		}
		long numMB = bytes/MB;
		if (numMB > 0) {
			result.append(numMB).append(" MB ");
			bytes = bytes % MB;
		}
		long numKB = bytes/KB;
		if (numKB > 0) {
			result.append(numKB).append(" KB ");
			bytes = bytes % KB;
		}
		// Bytes are printed when some remain or when nothing else was printed. So 0 gives "0 B",
		// and a negative count, which skips every unit, gives for example "-5 B".
		if (bytes > 0 || result.length() == 0)
			result.append(bytes).append(" B");
			
		return result.toString();
	}
	
	public static String formatDate(Context context, long time) {
		return DateFormat.getLongDateFormat(context).format(new Date(time));
	}
	
	/**
	 * Any format value other than TIMEFORMAT_12H, including an unknown one, selects the 24-hour
	 * pattern.
	 */
	public static String formatTime(String format, Calendar time) {
		return DateFormat.format(format.equals(TIMEFORMAT_12H) ? TIME_12 : TIME_24, time).toString();
	}

	public static CharSequence formatTime(String format, long time) {
		return DateFormat.format(format.equals(TIMEFORMAT_12H) ? TIME_12 : TIME_24, time);
	}

	public static Calendar getNow() {
		// Calendar.getInstance uses the default time zone and locale.
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		return now;
	}

	/**
	 * -1 maps to the never resource. Null and every other value go to getTimeString, where null
	 * gives "-".
	 */
	public static String getTimeoutString(Context context, Long timeInMillis, boolean showSeconds, boolean showMillis,
			boolean longVersion) {
		if (timeInMillis != null && timeInMillis == -1)
			return context.getString(R.string.never);

		return getTimeString(context, timeInMillis, showSeconds, showMillis, longVersion);
	}
	
	public static String getTimeString(Context context, Long timeInMillis, boolean showSeconds, boolean showMillis,
			boolean longVersion) {
		return getTimeString(context, timeInMillis, showSeconds, showMillis, longVersion, Integer.MAX_VALUE);
	}

	/**
	 * Appends days, hours, minutes, seconds and milliseconds, largest first and separated by
	 * spaces, and stops after maxUnits units. For example, 90061001 in short form with maxUnits 2
	 * gives "1d 1h", and with no limit and both flags set gives "1d 1h 1m 1s 1ms".
	 */
	public static String getTimeString(Context context, Long timeInMillis, boolean showSeconds, boolean showMillis,
			boolean longVersion, int maxUnits) {
		if (timeInMillis == null || timeInMillis == 0)
			return "-";

		StringBuilder result = new StringBuilder();
		
		long time = timeInMillis.longValue();
		int units = 0;
		
		if (units < maxUnits && time >= DAY) {
			result.append(time/DAY).append(longVersion ? " "+context.getText(R.string.day) : "d");
			time = time % DAY;
			units++;
		}

		if (units < maxUnits && time >= HOUR) {
			if (result.length() > 0)
				result.append(" ");
			result.append(time/HOUR).append(longVersion ? " "+context.getText(R.string.hour) : "h");
			time = time % HOUR;
			units++;
		}
		if (units < maxUnits && time >= MIN) {
			if (result.length() > 0)
				result.append(" ");
			result.append(time/MIN).append(longVersion ? " "+context.getText(R.string.minute) : "m");
			time = time % MIN;
			units++;
		}
		// Seconds appear when requested or when nothing larger was printed. If they are skipped,
		// the millisecond part below carries the whole remainder under a minute, so 65000 with
		// showSeconds false and showMillis true gives "1m 5000ms".
		if ((showSeconds || result.length() == 0) && units < maxUnits && time >= SEC) {
			if (result.length() > 0)
				result.append(" ");
			result.append(time/SEC).append(longVersion ? " "+context.getText(R.string.second) : "s");
			time = time % SEC;
			units++;
		}
		// The empty-result case makes sure something is printed: 500 gives "500ms" even with
		// showMillis false. A maxUnits of 0, or a negative time, leaves time unreduced, so the
		// whole value prints in milliseconds.
		if ((time > 0 && showMillis && units < maxUnits) || 
			result.length() == 0) {
			if (result.length() > 0)
				result.append(" ");
			result.append(time).append(longVersion ? " "+context.getText(R.string.millisecond) : "ms");
		}
				
		return result.toString();
	}

	/**
	 * Compact form with no separators and at most two units, and days are never limited because
	 * units starts at 0. For example, 90061001 gives "1d1h" and 1500 with both flags false gives
	 * "1s".
	 */
	public static String getShortTimeString(Long timeInMillis, boolean showSeconds, boolean showMillis) {
		if (timeInMillis == null || timeInMillis < 0)
			return "-";

		StringBuilder result = new StringBuilder();
		
		long time = timeInMillis.longValue();
		int units = 0;
		
		if (time >= DAY) {
			result.append(time/DAY).append("d");
			time = time % DAY;
			units++;
		}

		if (units < 2 && time >= HOUR) {
			result.append(time/HOUR).append("h");
			time = time % HOUR;
			units++;
		}
		if (units < 2 && time >= MIN) {
			result.append(time/MIN).append("m");
			time = time % MIN;
			units++;
		}
		if ((showSeconds || result.length() == 0) && units < 2 && time >= SEC) {
			result.append(time/SEC).append("s");
			time = time % SEC;
			units++;
		}
		// Milliseconds appear when requested or when nothing else was printed, so 500 gives
		// "500ms". Only 0 reaches the "0m" fallback below.
		if ((showMillis || result.length() == 0) && units < 2 && time > 0) {
			result.append(time).append("ms");
		}
		if (result.length() == 0) {
			result.append("0m");
		}
				
		return result.toString();
	}

	/**
	 * Degrees are Celsius and are converted as C*1.8+32 only for TEMPERATURE_FAHRENHEIT, so 25
	 * becomes 77. Any other format keeps Celsius.
	 */
	public static String getTemperatureString(String format, Float degrees, int maxLength) {
		if (degrees == null)
			return "-";
		
		float modified = degrees;
		String unit = StringUtils.CELSIUS + "";
		if (format.equals(TEMPERATURE_FAHRENHEIT)) {
			modified = modified*1.8f + 32f;
			unit = StringUtils.DEGREE + "F";
		}
		// max only decides whether a fractional value gets decimals, and 1 decimal is always
		// requested. Without room the value is rounded half up, so 21.5 prints as 22.
		if (modified != (int)modified) {
			int max = maxLength - unit.length() - Integer.toString((int)modified).length() - 1;
			if (max > 0) {
				return StringUtils.formatNumber(modified, 1) + unit;
			}
		}
		
		return Math.round(modified) + unit;
	}
	
	
	/**
	 * Takes a frequency in Hz and scales it to the largest unit it reaches. For example, 1500000
	 * with decimals 2 passes 1.5 to formatNumber and appends " MHz". Values from 1 to 999, and
	 * negative values, print as raw Hz.
	 */
	public static String getFreqString(Long freq, int decimals) {
		if (freq == null || freq == 0)
			return "-";
					
		if (freq >= GHZ)
			return StringUtils.formatNumber((double)freq/GHZ, decimals) + " GHz";
		if (freq >= MHZ)
			return StringUtils.formatNumber((double)freq/MHZ, decimals) + " MHz";
		if (freq >= KHZ)
			return StringUtils.formatNumber((double)freq/KHZ, decimals) + " KHz";
		
		return freq + " Hz";
	}
	
	/**
	 * Same scaling as getFreqString, but with one-letter suffixes and no space.
	 */
	public static String getShortFreqString(Long freq, int decimals) {
		if (freq == null || freq == 0)
			return "-";
					
		if (freq >= GHZ)
			return StringUtils.formatNumber((double)freq/GHZ, decimals) + "G";
		if (freq >= MHZ)
			return StringUtils.formatNumber((double)freq/MHZ, decimals) + "M";
		if (freq >= KHZ)
			return StringUtils.formatNumber((double)freq/KHZ, decimals) + "K";
		
		return freq + "Hz";
	}
	
	/**
	 * Any Throwable from the lookup, such as an unknown resource id, returns defaultValue instead.
	 */
	public static String getString(Context context, int resId, String defaultValue) {
		try {
			return context.getString(resId);
		} catch (Throwable t) {
			return defaultValue;
		}
	}
	
	public static CharSequence getText(Context context, int resId, CharSequence defaultValue) {
		try {
			return context.getText(resId);
		} catch (Throwable t) {
			return defaultValue;
		}
	}

	/**
	 * A null value returns null rather than either fallback. The English strings are used only
	 * when the resource lookup throws.
	 */
	public static CharSequence getBooleanText(Context context, Boolean value, int trueResId, int falseResId, String trueValue, String falseValue) {
		if (value == null)
			return null;
		
		try {
			return context.getText(value ? trueResId : falseResId);
		} catch (Throwable t) {
			return value ? trueValue : falseValue;
		}
	}

	public static CharSequence getYesNoText(Context context, Boolean value) {
		return getBooleanText(context, value, R.string.boolean_yes, R.string.boolean_no, "yes", "no");
	}
	
	public static CharSequence getOnOffText(Context context, Boolean value) {
		return getBooleanText(context, value, R.string.boolean_on, R.string.boolean_off, "on", "off");
	}

	public static CharSequence getEnabledDisabledText(Context context, Boolean value) {
		return getBooleanText(context, value, R.string.boolean_enabled, R.string.boolean_disabled, "enabled", "disabled");
	}
	
	/**
	 * parseInt throws for null, empty, non-numeric and out-of-int-range input, and each of these
	 * gives false.
	 */
	public static boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Only newline characters are converted; other HTML-special characters pass through unescaped.
	 */
	public static String toHtml(String value) {
		if (value == null)
			return null;
		
		return value.replaceAll("\n", "<br/>");
	}
	
	/**
	 * If Html.fromHtml throws, only <b> and </b> tags are removed and the rest is returned as
	 * plain text.
	 */
	public static CharSequence fromHtml(String html) {
		try {
			return Html.fromHtml(html);
		} catch (Throwable t) {
			return html.replaceAll("<b>", "").replaceAll("</b>", "");
		}
	}
	
}
