package layers;

import controls.WorldControls;

/** HUD of the review screen: confirm, cancel, back and the movement buttons. */
public class WorldLayerModel extends LayerModel {

    public WorldLayerModel() {
        // The three actions stack in this order above nothing else in the column.
        addButton(actions, "Confirm", () -> controls().confirm());
        addButton(actions, "Cancel", () -> controls().cancel());
        addButton(actions, "Back", () -> controls().back());
        addMovement();
    }

    private WorldControls controls() {
        // Throws ClassCastException on a press if the listener is not WorldControls.
        return (WorldControls) listener;
    }
}
