package com.norbetra.android.util;

/**
 * Set of useful methods related to math.
 */
public class MathUtils {

    public static int calculatePercent(long value, long max) {
        // Returns -1 when max is 0. Example: 1 of 3 gives round(33.33) = 33.
        return max != 0 ? Math.round((100.0f * value) / max) : -1;
    }

    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        double theta = lng1 - lng2;
        double a = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2));
        double b = Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(theta));
        // Rounding may push the sum slightly outside of acos's domain
        double result = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, a + b))));
        // Degrees to metres: ×60 nautical miles, ×1.1515 miles, ×1609.344 m. One degree is about
        // 111,190 m.
        return result * 60 * 1.1515 * 1609.344;
    }

}
