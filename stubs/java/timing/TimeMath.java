// Stand-in for the arithmetic on TimeSource's readings; both values are counted in the given unit.
package timing;

final class TimeMath {

    static long difference(long a, long b, ClockUnit unit) {
        return a - b;
    }

    static long plus(long a, long b, ClockUnit unit) {
        return a + b;
    }
}
