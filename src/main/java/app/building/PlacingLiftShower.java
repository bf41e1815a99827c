/*
 * Shows a placed building in a lift view where the current layer moves up and down. The
 * constructor passes the chunk start, width, length and start layer to the parent, stores the
 * placement offset and rotation, re-aims lookAt by subtracting the offset from the centre and
 * builds the highlight. setupScene pulls the camera back by a distance from updateBounds, then
 * applies the placement rotation. Layer moves shift lookAt and both cameras by 16 units, but only
 * when the parent accepts the move. Back replaces this shower with a 2D placing screen that
 * carries the same extents, offset and rotation.
 */
package app.building;

import com.badlogic.gdx.math.Vector3;
import com.galsano.maketoolisoviewer.shower.PlacingShower;
import com.galsano.maketoolisoviewer.shower.WorldShower;

import controls.LayerLabel;
import controls.LiftControls;

import app.media.GameHost;

import layers.LayerModel;
import layers.LiftLayerModel;

import app.camera.SelectionOverlay;
import app.camera.SyncedCameraController;

import screens.PlacingScreen2D;

import util.ResourceManager;

public class PlacingLiftShower extends PlacingShower implements LiftControls, SelectionOverlay.BackKeyListener {

    public PlacingLiftShower(GameHost host, String folderPath, String buildingName, int startChunkX, int startChunkZ, int width, int length, int startLayer, float offsetX, float offsetZ, float rotation) {
        super(host, 1, ResourceManager.getInstance().getWorldVertexShader(), ResourceManager.getInstance().getWorldFragmentShader(), ResourceManager.getInstance().getWorldVertexShader(), ResourceManager.getInstance().getWorldFragmentShader(), folderPath, buildingName, startChunkX, startChunkZ, width, length, startLayer);
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
        this.rotation = rotation;
        // Keeps the current lookAt height and sets x and z to the centre minus the offset; centre
        // 256,256 with offset 64,32 gives 192,224.
        lookAt = new Vector3(center.x - offsetX, lookAt.y, center.z - offsetZ);
        buildHighlight();
    }

    @Override
    protected LayerModel createLayerModel() {
        return new LiftLayerModel();
    }

    private void updateBounds() {

        float l;
        // First candidate distance is -512 per unit of the larger of maxX and maxZ; maxX 3 and
        // maxZ 2 give -1536.
        l = -512 * (maxX > maxZ ? maxX : maxZ);

        // Second candidate is launchMinY minus 32 per launchMaxY, and the more negative one wins;
        // 0 and 60 give -1920, which replaces -1536.
        float maxY = (launchMinY - launchMaxY * 32);
        if (maxY < l) {
            l = maxY;
        }
        // The move is skipped when no input handler exists yet; otherwise the camera backs along
        // its direction by the distance over 1.6, so -1920 becomes -1200.
        if (inputHandler != null) {
            inputHandler.moveAlongDirection(l / 1.6f, false);
        }
    }

    @Override
    protected void setupScene() {
        // Runs before the direction is reset, so the pull-back follows whatever direction the
        // camera had at that moment.
        updateBounds();
        camera.direction.set(WorldShower.DEFAULT_DIRECTION);
        camera.up.set(WorldShower.DEFAULT_UP);
        camera.rotateAround(center, Vector3.Y, rotation);
        camera.update();
    }

    @Override
    protected boolean moveLayerDown() {

        boolean retVal = super.moveLayerDown();
        // Lowers lookAt and both cameras by 16 only when the parent reports that the layer moved,
        // so the view follows the layer by a fixed step.
        if (retVal) {
            lookAt.y -= 16.0f;
            viewCamera.position.y -= 16.0f;
            camera.position.y -= 16.0f;
        }
        return retVal;
    }

    @Override
    protected boolean moveLayerUp() {

        boolean retVal = super.moveLayerUp();
        // Mirrors moveLayerDown: the three positions rise by 16 only after an accepted move.
        if (retVal) {
            lookAt.y += 16.0f;
            viewCamera.position.y += 16.0f;
            camera.position.y += 16.0f;
        }
        return retVal;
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
    public void onScrollBackStop() {
        stopScrollBack();
    }

    @Override
    public void onScrollForwardStop() {
        stopScrollForward();
    }

    @Override
    public void back() {
        // Back does not call host.back; it opens a 2D placing screen with this shower's extents,
        // offset and rotation.
        host.setShower(new PlacingScreen2D(host, folderPath, buildingName, launchMinY, launchMaxY, maxX, maxZ, sizeY, offsetX, offsetZ, rotation));
    }

    @Override
    public void snapToGrid() {
    }

    @Override
    protected LayerLabel createLayerLabel() {
        return this;
    }

    @Override
    protected SelectionOverlay createSelectionOverlay() {
        // Hands the overlay both cameras, the current lookAt and this object as its listener.
        return new SyncedCameraController(viewCamera, camera, lookAt, this);
    }

    @Override
    public void onScrollBack(int layer) {
        startScrollBack(layer);
    }
}
