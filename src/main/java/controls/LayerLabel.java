package controls;

/**
 * Movement the HUD's arrow buttons ask of a world screen. A start takes the speed level (2 or more
 * is fast, less ramps up); each start has its stop.
 */
public interface LayerLabel {
    /** Starts moving left. */
    void startLeft(int speedLevel);

    /** Starts going down. */
    void startFalling(int speedLevel);

    /** Starts moving right. */
    void startRight(int speedLevel);

    /** Starts going up. */
    void startRising(int speedLevel);

    /** Starts moving backward. */
    void startBackward(int speedLevel);

    /** Starts moving forward. */
    void startForward(int speedLevel);

    /** Stops moving backward. */
    void stopBackward();

    /** Stops moving right. */
    void stopRight();

    /** Stops moving forward. */
    void stopForward();

    /** Stops going down. */
    void stopFalling();

    /** Stops going up. */
    void stopRising();

    /** Stops moving left. */
    void stopLeft();
}
