package app.throttle;

/** A stored point in time. */
final class ThrottleTimestamp {
    final long time;

    /**
     * Immutable; the unit of time is the caller's choice.
     */
    ThrottleTimestamp(long time) {
        this.time = time;
    }
}
