package viewer;

/** Where the selecting controllers send taps and long presses. */
public interface GestureHandler {
    /**
     * Each tap adds a point that removeLastPoint can take back.
     */
    void onTap(float screenX, float screenY);

    /** A long press takes back the last tapped point. */
    void removeLastPoint();
}
