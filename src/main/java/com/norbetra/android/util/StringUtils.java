/*
 * Formats numbers and joins values into delimited strings. Every join goes through append, which
 * adds the separator only once the buffer has content.
 */
package com.norbetra.android.util;

import java.text.DecimalFormat;
import java.util.Collection;

public class StringUtils {

    public static char DEGREE = '\u00B0';
    public static char MICRO = '\u00B5';
    public static char SUPERSCRIPT_2 = '\u00B2';
    public static char CELSIUS = '\u2103';

    /**
     * For decimals 2 this builds the pattern "#0.##", which drops trailing zero decimals. In a
     * dot-decimal locale, 3.14159 gives "3.14" and 2.5 gives "2.5". With decimals 0 the pattern is
     * "#0", so 3.7 gives "4".
     */
    public static String formatNumber(double number, int decimals) {
        StringBuilder pattern = new StringBuilder();
        pattern.append("#0");
        if (decimals > 0) {
            pattern.append(".");
            for (int i = 0; i < decimals; i++)
                pattern.append("#");
        }
        return new DecimalFormat(pattern.toString()).format(number);
    }

    public static void append(StringBuilder buffer, CharSequence data) {
        append(buffer, data, ", ");
    }

    /**
     * An empty first item leaves the buffer empty, so ["", "b"] joins to "b" with no leading
     * separator.
     */
    public static void append(StringBuilder buffer, CharSequence data, String separator) {
        if (buffer.length() > 0)
            buffer.append(separator);
        buffer.append(data);
    }

    /**
     * A null collection gives an empty string, and null items print as "null": the delimiter "; "
     * with [a, null] gives "a; null".
     */
    public static String toString(String delimiter, Collection<?> data) {
        StringBuilder result = new StringBuilder();
        if (data != null)
            for (Object dataItem : data)
                append(result, dataItem != null ? dataItem.toString() : "null", delimiter);
        return result.toString();
    }

    public static <T> String toString(String delimiter, T[] data) {
        StringBuilder result = new StringBuilder();
        if (data != null)
            for (T dataItem : data)
                append(result, dataItem != null ? dataItem.toString() : "null", delimiter);
        return result.toString();
    }

}
