package app.throttle;

/** A stored entry: its key and the time it was made. */
final class ThrottleEntry {
    final String key;
    final long time;

    /**
     * The time is kept as given; its clock and unit are the caller's.
     */
    ThrottleEntry(String key, long time) {
        this.key = key;
        this.time = time;
    }
}
