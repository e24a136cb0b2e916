/*
 * Base logger that filters messages by level and leaves output to three abstract hooks, one per
 * severity. The public debug, warn and err methods check logLevel before calling the matching
 * hook. The default writes debug and warn to standard output and errors to standard error, and
 * with() merges several loggers.
 */
package org.robovm.pods;

public abstract class Logger {
    public static Logger DEFAULT = new Logger() {
        @Override
        public void debugImpl(String s) {
            System.out.println(s);
        }

        @Override
        public void errImpl(String s) {
            System.err.println(s);
        }

        @Override
        public void warnImpl(String s) {
            System.out.println(s);
        }
    };

    protected LogLevel logLevel = LogLevel.WARN;

    public static Logger with(Logger... loggers) {
        return new MergedLogger(loggers);
    }

    public abstract void debugImpl(String s);

    public abstract void errImpl(String s);

    public abstract void warnImpl(String s);

    public void debug(String s) {
        // Debug passes only when the level is exactly DEBUG.
        if (logLevel == LogLevel.DEBUG) {
            debugImpl(s);
        }
    }

    public void err(String s) {
        // A message passes when this logger's level comes at or before ERROR in LogLevel's
        // declaration order.
        if (logLevel.ordinal() <= LogLevel.ERROR.ordinal()) {
            errImpl(s);
        }
    }

    public void warn(String s) {
        if (logLevel.ordinal() <= LogLevel.WARN.ordinal()) {
            warnImpl(s);
        }
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    private static class MergedLogger extends Logger {
        private final Logger[] loggers;

        public MergedLogger(Logger... loggers) {
            Util.requireNonNull(loggers, "loggers");
            this.loggers = loggers;
        }

        /**
         * The children's hooks are called directly, so only the merged logger's level filters;
         * each child's own level is bypassed.
         */
        @Override
        public void debugImpl(String s) {
            for (Logger l : loggers) {
                l.debugImpl(s);
            }
        }

        @Override
        public void errImpl(String s) {
            for (Logger l : loggers) {
                l.errImpl(s);
            }
        }

        @Override
        public void setLogLevel(LogLevel logLevel) {
            super.setLogLevel(logLevel);
            for (Logger l : loggers) {
                l.setLogLevel(logLevel);
            }
        }

        @Override
        public void warnImpl(String s) {
            for (Logger l : loggers) {
                l.warnImpl(s);
            }
        }
    }
}
