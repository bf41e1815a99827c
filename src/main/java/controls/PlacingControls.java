package controls;

/** The 3D placing HUD's actions. A layer scroll runs from its start until its stop. */
public interface PlacingControls {
    /** Starts moving the building up a layer at a time. */
    void onScrollForward(int speed);

    /** Starts moving the building down a layer at a time. */
    void onScrollBack(int speed);

    /** Stops moving down. */
    void onScrollBackStop();

    /** Stops moving up. */
    void onScrollForwardStop();

    /**
     * A single action; unlike the scrolls, it has no stop to pair with.
     */
    void onRotate();

    void switchTo2d();

    void startPlacing();

    void back();
}
