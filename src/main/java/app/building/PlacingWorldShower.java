/*
 * Places a building in a world view. It reuses the 2D placing shower's constructor and controls
 * but swaps in a world layer model and builds no highlight. The view camera is set to a fixed spot
 * above the centre. Confirm dismisses the host, cancel exits it, and back calls host.back with
 * true instead of false. Its pick overlay never reports a hit on the target.
 */
package app.building;

import com.badlogic.gdx.math.Vector3;
import com.galsano.maketoolisoviewer.shower.WorldShower;

import controls.WorldControls;

import app.media.GameHost;

import layers.LayerModel;
import layers.WorldLayerModel;

import app.camera.OrbitPickController;
import app.camera.SelectionOverlay;

public class PlacingWorldShower extends Placing2dShower implements WorldControls {

    public PlacingWorldShower(GameHost host, String folderPath, String buildingName, int minY, int maxY, int maxX, int maxZ, int sizeY) {

        super(host, folderPath, buildingName, minY, maxY, maxX, maxZ, sizeY);
    }

    @Override
    protected void setupScene() {

        camera.direction.set(WorldShower.DEFAULT_DIRECTION);
        camera.up.set(WorldShower.DEFAULT_UP);
        camera.rotateAround(center, Vector3.Y, rotation);
        viewCamera.position.x = center.x;
        // Height is half the layer stack at 32 units per layer, so 10 layers give 160; x follows
        // the centre and z is fixed at 300.
        viewCamera.position.y = 32.0f * layerCount / 2.0f;
        viewCamera.position.z = 300.0f;
        viewCamera.update();
        camera.update();
    }

    @Override
    public void confirm() {
        host.dismiss();
    }

    @Override
    public void cancel() {
        host.exit();
    }

    @Override
    public void back() {
        host.back(true);
    }

    @Override
    protected LayerModel createLayerModel() {
        return new WorldLayerModel();
    }

    @Override
    protected void buildHighlight() {
    }

    @Override
    protected SelectionOverlay createSelectionOverlay() {
        return new OrbitPickController(this, this, viewCamera, camera, bounds, center) {

            @Override
            protected boolean hitsTarget(float screenX, float screenY) {
                return false;
            }
        };
    }
}
