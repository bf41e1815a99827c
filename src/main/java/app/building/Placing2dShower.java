/*
 * Places a building in a 3D view. The constructors pass the building's folder, name and extents to
 * the parent placing shower and build the highlight; the longer one also restores a saved offset
 * and rotation and shifts the origin by that offset. The parent calls back into the factory
 * methods to get a 2D placing layer model, this object as its layer label and an orbit-and-pick
 * overlay. Scroll, rotate and back callbacks forward to parent methods or to the host. Switching
 * to 2D saves a preference and hands the host a 2D placing screen built from the same fields, so
 * the placement carries across.
 */
package app.building;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector3;
import com.galsano.maketoolisoviewer.shower.PlacingShower;
import com.galsano.maketoolisoviewer.shower.WorldShower;

import controls.LayerLabel;
import controls.PlacingControls;

import app.media.GameHost;

import layers.LayerModel;
import layers.Placing2dLayerModel;

import app.camera.OrbitPickController;
import app.camera.SelectionOverlay;

import screens.PlacingScreen2D;

import util.ResourceManager;

public class Placing2dShower extends PlacingShower implements PlacingControls, SelectionOverlay.BackKeyListener {

    public Placing2dShower(GameHost host, String folderPath, String buildingName, int minY, int maxY, int maxX, int maxZ, int sizeY) {

        super(host, 1, ResourceManager.getInstance().getWorldVertexShader(), ResourceManager.getInstance().getWorldFragmentShader(), ResourceManager.getInstance().getWorldVertexShader(), ResourceManager.getInstance().getWorldFragmentShader(), folderPath, buildingName, minY, maxY, maxX, maxZ, sizeY);
        buildHighlight();
    }

    public Placing2dShower(GameHost host, String folderPath, String buildingName, int minY, int maxY, int maxX, int maxZ, int sizeY, float offsetX, float offsetZ, float rotation) {
        // Chains to the basic constructor first, so the highlight is built before the offset and
        // rotation are stored; shiftOrigin then moves the origin by the restored offset.
        this(host, folderPath, buildingName, minY, maxY, maxX, maxZ, sizeY);
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
        this.rotation = rotation;
        shiftOrigin(this.offsetX, this.offsetZ);
    }

    @Override
    protected LayerModel createLayerModel() {
        return new Placing2dLayerModel();
    }

    @Override
    protected void setupScene() {

        camera.direction.set(WorldShower.DEFAULT_DIRECTION);
        camera.up.set(WorldShower.DEFAULT_UP);
        // The direction and up vectors are reset to the defaults before the turn about the
        // building centre, so each setup applies the placement rotation from the same start.
        camera.rotateAround(center, Vector3.Y, rotation);
        // Tilts the view 60 degrees down and backs it 3000 units away, so the building is in view.
        inputHandler.pitch(-60.0f);
        inputHandler.moveAlongDirection(-3000.0f, false);
        // Commits the direction, pitch and distance changes to the camera's matrices.
        camera.update();
    }

    @Override
    public void startPlacing() {
        super.startPlacing();
    }

    @Override
    public void onScrollForward(int layer) {
        startScrollForward(layer);
    }

    @Override
    public void switchTo2d() {

        // store preference
        Preferences prefs = Gdx.app.getPreferences("dimensionPrefs");
        // Saves the 2D choice under "placing2d" and flushes it before the host swaps in the 2D
        // screen, which gets the same extents, offset and rotation.
        prefs.putBoolean("placing2d", true);
        prefs.flush();
        host.setShower(new PlacingScreen2D(host, folderPath, buildingName, launchMinY, launchMaxY, maxX, maxZ, sizeY, offsetX, offsetZ, rotation));
    }

    @Override
    public void onRotate() {
        rotateView();
    }

    @Override
    public void onScrollBackStop() {
        stopScrollBack();
    }

    @Override
    public void onScrollForwardStop() {
        stopScrollForward();
    }

    @Override
    public void back() {
        // Passes false to the host; the world subclass overrides this and passes true.
        host.back(false);
    }

    @Override
    public void snapToGrid() {
        // Rounds each offset to the nearest multiple of 32: 47 gives round(1.47) = 1, so 32, and
        // 50 gives round(1.56) = 2, so 64. Only the fields change here; shiftOrigin is not called.
        offsetX = Math.round(offsetX / 32.0f) * 32;
        offsetZ = Math.round(offsetZ / 32.0f) * 32;
    }

    @Override
    protected LayerLabel createLayerLabel() {
        // The shower itself serves as the parent's layer label.
        return this;
    }

    @Override
    protected SelectionOverlay createSelectionOverlay() {
        // Passes this object for both listener arguments, with both cameras, the bounds and the
        // centre.
        return new OrbitPickController(this, this, viewCamera, camera, bounds, center);
    }

    @Override
    public void onScrollBack(int layer) {
        startScrollBack(layer);
    }
}
