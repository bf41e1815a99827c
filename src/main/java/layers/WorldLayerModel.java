package layers;

import controls.WorldControls;

/** HUD of the review screen: confirm, cancel, back and the movement buttons. */
public class WorldLayerModel extends LayerModel {

    public WorldLayerModel() {
        addButton(menu, "Confirm", () -> controls().confirm());
        addButton(menu, "Cancel", () -> controls().cancel());
        addButton(menu, "Back", () -> controls().back());
        addMovement();
    }

    private WorldControls controls() {
        return (WorldControls) listener;
    }
}
