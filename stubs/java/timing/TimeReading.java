// Stand-in for a reading of a TimeSource, kept as its plain count of nanoseconds.
package timing;

final class TimeReading {

    static final class Mark {

        static long of(long nanos) {
            return nanos;
        }
    }
}
