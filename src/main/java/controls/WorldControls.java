package controls;

/** The review HUD's actions. */
public interface WorldControls {
    /**
     * Three separate actions with no arguments; none comes in a start and stop pair.
     */
    void confirm();

    void cancel();

    void back();
}
