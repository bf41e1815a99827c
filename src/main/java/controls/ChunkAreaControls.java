package controls;

/** The area HUD's actions: each layer button moves its limit while held. */
public interface ChunkAreaControls {
    /**
     * Each Pressed is followed by its Released, and the Released ends the movement.
     */
    void lowerTopPressed();

    void lowerTopReleased();

    void raiseTopPressed();

    void raiseTopReleased();

    void lowerBottomPressed();

    void lowerBottomReleased();

    void raiseBottomPressed();

    void raiseBottomReleased();

    void confirmSelection();

    void back();
}
