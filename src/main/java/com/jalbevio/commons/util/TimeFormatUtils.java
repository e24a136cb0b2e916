package com.jalbevio.commons.util;

/**
 * Formats a time span for display.
 */
public final class TimeFormatUtils {

    private static final String[] UNITS = {"d", "h", "m", "s"};

    private TimeFormatUtils() {
    }

    /**
     * The span in milliseconds as at most {@code maxUnits} units, from the largest one that is not
     * zero: 43,321,000 ms with 3 units gives "12h 2m 1s".
     */
    public static String formatTime(long millis, int maxUnits) {
        long seconds = millis / 1000;
        long[] values = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
        StringBuilder builder = new StringBuilder();
        int units = 0;
        for (int i = 0; i < values.length && units < maxUnits; i++) {
            if (units == 0 && values[i] == 0 && i < values.length - 1) continue;
            if (units++ > 0) builder.append(' ');
            builder.append(values[i]).append(UNITS[i]);
        }
        return builder.toString();
    }
}
