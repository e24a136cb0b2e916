// Stand-in for the unit that TimeSource's readings are counted in.
package timing;

public enum ClockUnit {
    NANOSECONDS
}
