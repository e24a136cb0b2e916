/*
 * Single shared source of monotonic time, counted in nanoseconds from System.nanoTime since the
 * class loaded. now wraps that count in a TimeReading mark, and durationBetween and plusNanos
 * delegate to TimeMath in nanoseconds.
 */
package timing;

public final class TimeSource {
    public static final TimeSource INSTANCE = new TimeSource();
    private static final long startNanos = System.nanoTime();

    private final long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }

    public final long durationBetween(long thisNow, long other) {
        return TimeMath.difference(thisNow, other, ClockUnit.NANOSECONDS);
    }

    public final long plusNanos(long another) {
        return TimeMath.plus(elapsedNanos(), another, ClockUnit.NANOSECONDS);
    }

    public long now() {
        return TimeReading.Mark.of(elapsedNanos());
    }

    @Override
    public String toString() {
        return "TimeSource(System.nanoTime())";
    }

    private TimeSource() {}
}
