package layers;

import controls.LiftControls;

/** HUD of the lift screen: place, hold to move the building a layer up or down, and back. */
public class LiftLayerModel extends LayerModel {

    public LiftLayerModel() {
        // Buttons stack top to bottom in the order they are added.
        addButton(actions, "Place", () -> controls().startPlacing());
        addHoldButton(actions, "Layer up", () -> controls().onScrollForward(1), () -> controls().onScrollForwardStop());
        addHoldButton(actions, "Layer down", () -> controls().onScrollBack(1), () -> controls().onScrollBackStop());
        addButton(actions, "Back", () -> controls().back());
    }

    private LiftControls controls() {
        // Throws ClassCastException on a press if the listener is not LiftControls.
        return (LiftControls) listener;
    }
}
