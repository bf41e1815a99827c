package controls;

/**
 * Movement the HUD's arrow buttons ask of a world screen. A start takes the speed level (2 or more
 * is fast, less ramps up); each start has its stop.
 */
public interface LayerLabel {
    /** Starts moving left. */
    void onKeyDown(int speedLevel);

    /** Starts going down. */
    void onKeyUp(int speedLevel);

    /** Starts moving right. */
    void onKeyTyped(int speedLevel);

    /** Starts going up. */
    void onTouchDown(int speedLevel);

    /** Starts moving backward. */
    void onTouchUp(int speedLevel);

    /** Starts moving forward. */
    void onTouchDragged(int speedLevel);

    /** Stops moving backward. */
    void onLongPress();

    /** Stops moving right. */
    void onFling();

    /** Stops moving forward. */
    void onPinch();

    /** Stops going down. */
    void onZoom();

    /** Stops going up. */
    void onPan();

    /** Stops moving left. */
    void onScroll();
}
