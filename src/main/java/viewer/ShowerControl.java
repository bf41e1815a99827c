package viewer;

/** What the camera controllers move on a placing screen: the building's offset, in world units. */
public interface ShowerControl {
    /**
     * Both moves are relative steps in world units, not absolute positions.
     */
    void moveX(float deltaX);

    void moveZ(float deltaZ);

    /** The building's rotation in degrees: 0, 90, 180 or 270. */
    float getRotation();

    /** Lines the offset up with the block grid after a drag. */
    void snapToGrid();

    void startPlacing();
}
