package layers;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.kotcrab.vis.ui.widget.VisLabel;

import controls.ChunkAreaControls;

/**
 * HUD of the area screen: the top and bottom layers of the selection, buttons that move each
 * while held, confirm and back. The layer buttons show once the area's layers are loaded.
 */
public class ChunkLayerModel extends LayerModel {
    private final Table layers = new Table();
    private final VisLabel topLabel = new VisLabel();
    private final VisLabel bottomLabel = new VisLabel();

    /**
     * Must be called before the HUD is used. The layer rows start hidden until showLayerButtons().
     */
    public void initialize() {
        layers.setVisible(false);
        // Each label sits above its own + and - rows.
        layers.add(topLabel).pad(2).row();
        // Every press has a matching release, so movement stops when the finger lifts.
        addHoldButton(layers, "Top +", () -> controls().raiseTopPressed(), () -> controls().raiseTopReleased());
        addHoldButton(layers, "Top -", () -> controls().lowerTopPressed(), () -> controls().lowerTopReleased());
        layers.add(bottomLabel).pad(2).row();
        addHoldButton(layers, "Bottom +", () -> controls().raiseBottomPressed(), () -> controls().raiseBottomReleased());
        addHoldButton(layers, "Bottom -", () -> controls().lowerBottomPressed(), () -> controls().lowerBottomReleased());
        actions.add(layers).row();
        addButton(actions, "Confirm", () -> controls().confirmSelection());
        addButton(actions, "Back", () -> controls().back());
    }

    public void setTopLayer(int layer) {
        topLabel.setText("Top: " + layer);
    }

    public void setBottomLayer(int layer) {
        bottomLabel.setText("Bottom: " + layer);
    }

    /** The layers are loaded: the layer buttons show. */
    public void showLayerButtons() {
        layers.setVisible(true);
    }

    private ChunkAreaControls controls() {
        // Throws ClassCastException on a press if the listener is not ChunkAreaControls.
        return (ChunkAreaControls) listener;
    }
}
