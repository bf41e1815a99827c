package screens;

import app.building.SelectingChunkAreaShower;
import app.building.SelectingPointShower;
import app.camera.GestureActionController;
import app.camera.SelectionOverlay;
import app.media.GameHost;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;
import com.galsano.maketoolisoviewer.NumberTool;
import com.galsano.maketoolisoviewer.shower.SelectingShower;

import controls.LayerLabel;

import layers.LayerModel;

import util.ResourceManager;

import viewer.GestureHandler;

/**
 * The 2D top-down map for selecting an area: a tap adds a corner where it meets the ground, a
 * long press takes the last one back, a drag pans and a pinch zooms. The HUD confirms the area or
 * switches to the 3D point picker; "dimensionPrefs/selecting2d" keeps which view was used, for
 * the area screen's back.
 */
public class SelectingScreen extends SelectingShower implements GestureHandler {
    /** Height of the top-down camera above the start position. */
    private static final float HEIGHT = 3000.0f;

    public SelectingScreen(GameHost host) {
        this(host, new Array<Vector3>());
    }

    public SelectingScreen(GameHost host, Array<Vector3> points) {
        super(host, false, 0, ResourceManager.getInstance().getMapVertexShader(), ResourceManager.getInstance().getWorldFragmentShader());
        // The points are copied in, so the caller's array is not changed by taps or removals.
        this.points.addAll(points);
        buildSamples();
        computeCenter(points);
        // Nothing is uploaded for an empty start.
        if (this.points.size > 0) {
            uploadPoints();
        }
        host.showMessage(ResourceManager.getInstance().getString("taptoselect"), 123532);
        host.showMessage(ResourceManager.getInstance().getString("longhold"), 5122);
    }

    @Override
    public void show() {
        super.show();
        // Added on each show, on top of where super.show() leaves the camera.
        viewCamera.position.y += HEIGHT;
        viewCamera.direction.set(0, -1, 0);
        viewCamera.up.set(0, 0, -1);
        viewCamera.update();
    }

    @Override
    public void onTap(float screenX, float screenY) {
        Ray ray = viewCamera.getPickRay(screenX, screenY);
        // The map lies at height 0.
        Vector3 p = new Vector3(ray.direction).scl(-ray.origin.y / ray.direction.y).add(ray.origin);
        p.x = NumberTool.roundOutToBlock(p.x);
        // Set exactly to 0 so rounding error does not lift the corner off the map.
        p.y = 0;
        p.z = NumberTool.roundOutToBlock(p.z);
        points.add(p);
        // Samples are rebuilt before the upload, so the GPU gets the new corner.
        buildSamples();
        uploadPoints();
    }

    @Override
    public void removeLastPoint() {
        // A long press with no points does nothing.
        if (points.size > 0) {
            points.pop();
            buildSamples();
            uploadPoints();
        }
    }

    private void confirmSelection() {
        // With no corners, the hint is shown again instead of leaving the screen.
        if (points.size > 0) {
            // The choice is stored first, so the area screen's back returns to the 2D map.
            keepDimension(true);
            host.setShower(new SelectingChunkAreaShower(host, points));
        } else {
            host.showMessage(ResourceManager.getInstance().getString("taptoselect"), 123532);
        }
    }

    private void switchTo3d() {
        keepDimension(false);
        // The same points go on, so corners already picked carry over to 3D.
        host.setShower(new SelectingPointShower(host, points));
    }

    private void keepDimension(boolean is2d) {
        Preferences prefs = Gdx.app.getPreferences("dimensionPrefs");
        // Flushed at once, so the choice survives even if the app stops before the next screen
        // reads it.
        prefs.putBoolean("selecting2d", is2d);
        prefs.flush();
    }

    @Override
    protected LayerModel createLayerModel() {
        return new LayerModel() {
            {
                addButton(actions, "Confirm", () -> confirmSelection());
                addButton(actions, "3D", () -> switchTo3d());
            }
        };
    }

    @Override
    protected LayerLabel createLayerLabel() {
        return this;
    }

    @Override
    protected SelectionOverlay createSelectionOverlay() {
        return new GestureActionController(viewCamera, this);
    }
}
