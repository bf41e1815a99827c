package actions;

/** The 3D point picker HUD's actions. */
public interface SelectingControls {
    /**
     * Both actions take no arguments and give no result.
     */
    void switchTo2d();

    void confirmSelection();
}
