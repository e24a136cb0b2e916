/*
 * Static facade that sends every message to one shared Logger, which setLogger can swap at any
 * time. Tagged variants prefix the message as "[tag] message". The F variants build that pattern
 * first and then format it with the arguments, so a % in the tag or message is read as a format
 * specifier.
 */
package org.robovm.pods;

/**
 * Simple logging support. The logging level is <code>WARN</code> by default.
 * The logger used is {@link Logger#DEFAULT} but this can be changed by
 * invoking {@link #setLogger(Logger)}.
 */
public final class Log {
    private static Logger logger = Logger.DEFAULT;

    public static void debug(String s) {
        logger.debug(s);
    }

    public static void debug(String tag, String s) {
        logger.debug(String.format("[%s] %s", tag, s));
    }

    public static void debugF(String tag, String s, Object... args) {
        // For example, debugF("net", "sent %d bytes", 5) logs "[net] sent 5 bytes".
        logger.debug(String.format(String.format("[%s] %s", tag, s), args));
    }

    public static void err(String s) {
        logger.err(s);
    }

    public static void err(String tag, String s) {
        logger.err(String.format("[%s] %s", tag, s));
    }

    public static void errF(String tag, String s, Object... args) {
        logger.err(String.format(String.format("[%s] %s", tag, s), args));
    }

    /**
     * Changes only the current logger; one installed later by setLogger keeps its own level.
     */
    public static void setLogLevel(LogLevel logLevel) {
        logger.setLogLevel(logLevel);
    }

    public static void warn(String s) {
        logger.warn(s);
    }

    public static void warn(String tag, String s) {
        logger.warn(String.format("[%s] %s", tag, s));
    }

    public static void warnF(String tag, String s, Object... args) {
        logger.warn(String.format(String.format("[%s] %s", tag, s), args));
    }

    public static void setLogger(Logger logger) {
        Log.logger = logger;
    }
}
