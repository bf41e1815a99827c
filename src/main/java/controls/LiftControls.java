package controls;

/** The lift HUD's actions: a layer scroll runs from its start until its stop. */
public interface LiftControls {
    /**
     * The speed is passed on as given; each start needs its stop.
     */
    void onScrollForward(int speed);

    void onScrollBack(int speed);

    void onScrollBackStop();

    void onScrollForwardStop();

    void startPlacing();

    void back();
}
