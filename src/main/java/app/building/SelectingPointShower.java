/*
 * Lets the user pick polygon corners by tapping in a 3D view. Each tap casts a ray from the view
 * camera, finds a ground point, snaps it to blocks, appends it and rebuilds and uploads the
 * samples. removeLastPoint undoes the newest point. The points go unchanged to the 2D selecting
 * screen, or on confirm with at least one point to the chunk area shower.
 */
package app.building;

import actions.SelectingControls;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;
import com.galsano.maketoolisoviewer.NumberTool;
import com.galsano.maketoolisoviewer.shower.SelectingShower;

import controls.LayerLabel;
import viewer.GestureHandler;

import app.media.GameHost;

import layers.LayerModel;
import layers.PointLayerModel;

import app.camera.NullableGestureActionController;
import app.camera.SelectionOverlay;

import screens.SelectingScreen;

import util.ResourceManager;

public class SelectingPointShower extends SelectingShower implements SelectingControls, GestureHandler {

    /**
     * Scratch vector that onTap reuses for the ray's height crossings.
     */
    private Vector3 cursorPoint = new Vector3();

    public SelectingPointShower(GameHost host, String vertexShader, String fragmentShader) {
        super(host, false, 1, vertexShader, fragmentShader);
    }

    public SelectingPointShower(GameHost host, Array<Vector3> points) {
        // Chains through the host-only constructor to get the world shaders, then restores the
        // points; the upload is skipped when the list is empty.
        this(host);
        this.points.addAll(points);
        buildSamples();
        computeCenter(points);
        if (this.points.size > 0) {
            uploadPoints();
        }
        host.showMessage(ResourceManager.getInstance().getString("taptoselect"), 123532);
        host.showMessage(ResourceManager.getInstance().getString("longhold"), 5122);
    }

    public SelectingPointShower(GameHost host) {
        this(host, ResourceManager.getInstance().getWorldVertexShader(), ResourceManager.getInstance().getWorldFragmentShader());
    }

    @Override
    protected LayerModel createLayerModel() {
        return new PointLayerModel();
    }

    // entire screen pressed
    @Override
    public void onTap(float screenX, float screenY) {

        Ray ray = viewCamera.getPickRay(screenX, screenY);

        // find intersection with default terrain altitude
        cursorPoint.set(ray.direction).scl((0.0f - ray.origin.y) / ray.direction.y).add(ray.origin);

        Vector3 p = new Vector3();

        // find intersection with terrain altitude
        float t = 0.0f;
        // Steps the crossing height up one unit at a time from 0 to below the camera height and
        // keeps the last spot isBlocked accepts; with none accepted, p stays at the origin and
        // height is 0.
        for (int x = 0; x < ray.origin.y; ++x) {

            if (isBlocked(cursorPoint.x, cursorPoint.y, cursorPoint.z)) {
                p.set(cursorPoint);
            }
            t += 1.0f;
            cursorPoint.set(ray.direction).scl((-ray.origin.y + t) / ray.direction.y).add(ray.origin);
        }

        float height = p.y;
        // Recasts the ray to the chosen height, so p lies on the ray at that y.
        p.set(ray.direction).scl((height - ray.origin.y) / ray.direction.y).add(ray.origin);

        // x and z snap outward with roundOutToBlock, while y is floored to a block.
        p.x = NumberTool.roundOutToBlock(p.x);
        p.y = NumberTool.floorToBlock(p.y);
        p.z = NumberTool.roundOutToBlock(p.z);
        points.add(p);
        buildSamples();
        uploadPoints();
    }

    private boolean isBlocked(float x, float y, float z) {
        return false;
    }

    @Override
    public void switchTo2d() {
        host.setShower(new SelectingScreen(host, points));
    }

    // remove the last point
    @Override
    public void removeLastPoint() {

        // Does nothing on an empty list.
        if (points.size > 0) {

            points.pop();
            buildSamples();
            uploadPoints();
        }
    }

    @Override
    public void confirmSelection() {
        // With no points, the tap hint is shown again and the shower stays.
        if (points.size > 0) {
            host.setShower(new SelectingChunkAreaShower(host, points));
        } else {
            host.showMessage(ResourceManager.getInstance().getString("taptoselect"), 123532);
        }
    }

    @Override
    protected LayerLabel createLayerLabel() {
        return this;
    }

    @Override
    protected SelectionOverlay createSelectionOverlay() {
        return new NullableGestureActionController(viewCamera, this);
    }
}
