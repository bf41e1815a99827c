package heartbeat;

/** Marker for the parts that take part in heart-beat logging; HeartBeatComponent adds one to the set. */
public interface HeartBeatLogger {
}
