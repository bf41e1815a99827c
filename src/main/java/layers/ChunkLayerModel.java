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

    public void initialize() {
        layers.setVisible(false);
        layers.add(topLabel).pad(4);
        addHoldButton(layers, "Top -", () -> controls().lowerTopPressed(), () -> controls().lowerTopReleased());
        addHoldButton(layers, "Top +", () -> controls().raiseTopPressed(), () -> controls().raiseTopReleased());
        layers.add(bottomLabel).pad(4);
        addHoldButton(layers, "Bottom -", () -> controls().lowerBottomPressed(), () -> controls().lowerBottomReleased());
        addHoldButton(layers, "Bottom +", () -> controls().raiseBottomPressed(), () -> controls().raiseBottomReleased());
        menu.add(layers);
        menu.row();
        Table actions = new Table();
        addButton(actions, "Confirm", () -> controls().confirmSelection());
        addButton(actions, "Back", () -> controls().back());
        menu.add(actions);
    }

    public void setTopLayer(int layer) {
        topLabel.setText("Top: " + layer);
    }

    public void setBottomLayer(int layer) {
        bottomLabel.setText("Bottom: " + layer);
    }

    /** The layers are loaded: the layer buttons show. */
    public void refresh() {
        layers.setVisible(true);
    }

    private ChunkAreaControls controls() {
        return (ChunkAreaControls) listener;
    }
}
