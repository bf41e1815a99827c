package layers;

import controls.PlacingControls;

/**
 * HUD of the 3D placing screen: place, hold to move the building a layer up or down, rotate,
 * switch to 2D, back and the movement buttons.
 */
public class Placing2dLayerModel extends LayerModel {

    public Placing2dLayerModel() {
        // The movement buttons are added after the actions and go in the bottom-left column.
        addButton(actions, "Place", () -> controls().startPlacing());
        addHoldButton(actions, "Layer up", () -> controls().onScrollForward(1), () -> controls().onScrollForwardStop());
        addHoldButton(actions, "Layer down", () -> controls().onScrollBack(1), () -> controls().onScrollBackStop());
        addButton(actions, "Rotate", () -> controls().onRotate());
        addButton(actions, "2D", () -> controls().switchTo2d());
        addButton(actions, "Back", () -> controls().back());
        addMovement();
    }

    private PlacingControls controls() {
        // Throws ClassCastException on a press if the listener is not PlacingControls.
        return (PlacingControls) listener;
    }
}
