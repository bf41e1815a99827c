package layers;

import actions.SelectingControls;

/** HUD of the 3D point picker: confirm the area, switch to 2D, and the movement buttons. */
public class PointLayerModel extends LayerModel {

    public PointLayerModel() {
        // Unlike the 2D map, no check for an empty selection is made here.
        addButton(actions, "Confirm", () -> controls().confirmSelection());
        addButton(actions, "2D", () -> controls().switchTo2d());
        addMovement();
    }

    private SelectingControls controls() {
        // Throws ClassCastException on a press if the listener is not SelectingControls.
        return (SelectingControls) listener;
    }
}
