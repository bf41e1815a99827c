/*
 * Sets up the top-down placing view on PlacingShower and ties its HUD and key controller to this
 * screen. The superclass gets the map vertex and world fragment shaders twice. setupScene aims the
 * cameras straight down. Each switch builds another shower from the same building arguments, with
 * the current offsets and rotation.
 */
package screens;

import app.building.Placing2dShower;
import app.building.PlacingLiftShower;
import app.camera.GridKeyboardController;
import app.camera.SelectionOverlay;
import app.media.GameHost;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector3;
import com.galsano.maketoolisoviewer.shower.PlacingShower;

import controls.LayerLabel;

import layers.LayerModel;

import util.ResourceManager;

/**
 * The 2D top-down placing screen. The movement buttons step the building a block at a time over
 * the map; the HUD also places, moves it a layer, rotates it, and opens the 3D or the lift view
 * with the placement kept. Choosing 3D clears "dimensionPrefs/placing2d".
 */
public class PlacingScreen2D extends PlacingShower implements SelectionOverlay.BackKeyListener {
    /** Height of the top-down cameras above the start position. */
    private static final float HEIGHT = 3000.0f;

    public PlacingScreen2D(GameHost host, String folderPath, String buildingName, int minY, int maxY, int maxX, int maxZ, int sizeY) {
        super(host, 0, ResourceManager.getInstance().getMapVertexShader(), ResourceManager.getInstance().getWorldFragmentShader(), ResourceManager.getInstance().getMapVertexShader(), ResourceManager.getInstance().getWorldFragmentShader(), folderPath, buildingName, minY, maxY, maxX, maxZ, sizeY);
    }

    /**
     * Continues an earlier placement, as Placing2dShower does.
     */
    public PlacingScreen2D(GameHost host, String folderPath, String buildingName, int minY, int maxY, int maxX, int maxZ, int sizeY, float offsetX, float offsetZ, float rotation) {
        // The delegated constructor runs first, so the superclass is built with the default
        // offsets; the saved ones are stored afterwards and shiftOrigin applies them.
        this(host, folderPath, buildingName, minY, maxY, maxX, maxZ, sizeY);
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
        this.rotation = rotation;
        shiftOrigin(this.offsetX, this.offsetZ);
    }

    @Override
    protected void setupScene() {
        // The view camera rises HEIGHT above its start and looks down -y; an up of (0, 0, -1) puts
        // -z at the top of the screen.
        viewCamera.position.y += HEIGHT;
        viewCamera.direction.set(0, -1, 0);
        viewCamera.up.set(0, 0, -1);
        viewCamera.update();
        camera.direction.set(0, -1, 0);
        camera.up.set(0, 0, -1);
        // rotateAround takes degrees, so this turns the camera by the stored rotation about the
        // vertical axis through center.
        camera.rotateAround(center, Vector3.Y, rotation);
        camera.update();
    }

    @Override
    public void snapToGrid() {
        // Offsets snap to the nearest multiple of 32: 47 / 32 = 1.47 rounds to 1, giving 32; 50 /
        // 32 = 1.56 rounds to 2, giving 64.
        offsetX = Math.round(offsetX / 32.0f) * 32;
        offsetZ = Math.round(offsetZ / 32.0f) * 32;
    }

    @Override
    public void back() {
        host.back(false);
    }

    private void switchTo3d() {
        Preferences prefs = Gdx.app.getPreferences("dimensionPrefs");
        prefs.putBoolean("placing2d", false);
        prefs.flush();
        host.setShower(new Placing2dShower(host, folderPath, buildingName, launchMinY, launchMaxY, maxX, maxZ, sizeY, offsetX, offsetZ, rotation));
    }

    private void switchToLift() {
        // Unlike switchTo3d, this leaves the dimension preference as it is.
        host.setShower(new PlacingLiftShower(host, folderPath, buildingName, launchMinY, launchMaxY, maxX, maxZ, sizeY, offsetX, offsetZ, rotation));
    }

    @Override
    protected LayerModel createLayerModel() {
        // The instance initializer runs after LayerModel's constructor has laid out the tables.
        // These buttons call the screen directly, while the buttons from addMovement read listener
        // only when pressed.
        return new LayerModel() {
            {
                addButton(actions, "Place", () -> startPlacing());
                addHoldButton(actions, "Layer up", () -> startScrollForward(1), () -> stopScrollForward());
                addHoldButton(actions, "Layer down", () -> startScrollBack(1), () -> stopScrollBack());
                addButton(actions, "Rotate", () -> rotateView());
                addButton(actions, "3D", () -> switchTo3d());
                addButton(actions, "Lift", () -> switchToLift());
                addButton(actions, "Back", () -> back());
                addMovement();
            }
        };
    }

    @Override
    protected LayerLabel createLayerLabel() {
        return this;
    }

    @Override
    protected SelectionOverlay createSelectionOverlay() {
        return new GridKeyboardController(this, this, viewCamera);
    }
}
