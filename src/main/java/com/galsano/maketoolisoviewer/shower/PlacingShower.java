package com.galsano.maketoolisoviewer.shower;

import viewer.ShowerControl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.g3d.utils.shapebuilders.BoxShapeBuilder;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.galsano.maketoolisoviewer.NumberTool;
import com.galsano.maketoolisoviewer.play.NativeRenderer;

import utils.BackgroundExecutor;
import engine.ChunkPos;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import app.support.Logger;

import app.media.StatsBuilder;
import app.media.GameHost;

/**
 * Shower for placing a preview of a building model in world.
 * Handles camera, layer scrolling, rotation and block rendering.
 */
public abstract class PlacingShower extends WorldShower implements ShowerControl {

    /** Bounding box of the model in world space. */
    protected BoundingBox bounds;

    /** Pending background task (if any). */
    private FutureTask<Boolean> pendingTask;

    /** Instanced model for translucent highlight box. */
    protected ModelInstance highlightModel;

    /** Vertical offset of the preview camera below the world camera. */
    protected float cameraOffsetY;

    /** Rotation in degrees: 0, 90, 180, 270. */
    protected float rotation = 0f;

    /** Camera panning offset in X. */
    protected float offsetX = 0f;

    /** Camera panning offset in Z. */
    protected float offsetZ = 0f;

    /** Smooth scroll boolean forward. */
    protected boolean scrollingForward = false;

    /** Smooth scroll boolean backward. */
    protected boolean scrollingBack = false;

    /** Guard flag for active loading. */
    private volatile boolean loading = false;

    /** Smooth scroll parameters. */
    private float scrollProgress = 0f;
    /**
     * Blocks advanced per frame while a layer scroll runs; scrollProgress grows by twice this
     * value and a layer change fires at 32.
     */
    private int scrollSpeed = 0;

    /** Loaded region bounds. */
    private int loadedMinX = Integer.MAX_VALUE;
    /**
     * All four bounds start at Integer.MAX_VALUE so the first updateLoadedArea call never matches
     * and always triggers a load.
     */
    private int loadedMaxX = Integer.MAX_VALUE;
    private int loadedMinZ = Integer.MAX_VALUE;
    private int loadedMaxZ = Integer.MAX_VALUE;

    /** Center point of the bounding box in world space. */
    protected Vector3 center = new Vector3();

    /** Folder name.*/
    protected String folderPath;

    /** Building filename.*/
    protected String buildingName;

    /** Building extents and size.*/
    protected int minY;
    protected int maxY;
    protected int maxX;
    protected int maxZ;

    protected int sizeY;

    /** Launch bottom and top layers as passed in, kept for the next placing screen. */
    protected int launchMinY;
    protected int launchMaxY;

    /** Preview perspective camera. */
    protected PerspectiveCamera camera;

    /** Viewport for camera. */
    private FillViewport viewport;


    /** native block preview renderer. */
    private NativeRenderer renderer;

    /**
     * Block-index extents read back from the native building, as opposed to maxX/maxZ which hold
     * the region counts passed in.
     */
    protected int minX;
    protected int maxXBlocks;
    protected int minZ;
    protected int maxZBlocks;

    /** current ground layer y index. */
    protected int layer;

    /** numbers of look down layers. */
    protected int layerCount;

    /** ModelBatch used to draw the highlight box. */
    private ModelBatch modelBatch;

    /**
     * Instantiates a new PlacingShower for the given building.
     */

    public PlacingShower(GameHost gameHost, int dimension, String vertexShader, String fragmentShader,
                         String buildingVertexShader, String buildingFragmentShader,
                         String folderPath, String buildingName
                         ,int minY, int maxY, int maxX, int maxZ, int sizeY) {
        super(gameHost, true, dimension, vertexShader, fragmentShader);
        this.folderPath = folderPath;
        this.buildingName = buildingName;
        this.minY = minY;
        this.maxY = maxY;
        this.maxX = maxX;
        this.maxZ = maxZ;
        this.sizeY = sizeY;
        this.launchMinY = minY;
        this.launchMaxY = maxY;
        camera = new PerspectiveCamera();
        camera.near = viewCamera.near;
        camera.far = viewCamera.far;
        camera.fieldOfView = viewCamera.fieldOfView;


        // Virtual size is 1280x720; FillViewport keeps that aspect and crops to fill the screen.
        viewport = new FillViewport(1280, 720, camera);
        viewport.apply();

        renderer = new NativeRenderer(buildingVertexShader, buildingFragmentShader, dimension, nativeCreateBuilding(folderPath, buildingName, new File(folderPath, buildingName).isDirectory(), sizeY, maxY, minY, maxX, maxZ), minY, maxY);

        // The native building may report different vertical extents than the ones passed in, so
        // minY and maxY are overwritten with its values before the bounds and layer count are
        // derived.
        this.minY = nativeGetBuildingBottomY(renderer.getHandle());
        this.maxY = nativeGetBuildingTopY(renderer.getHandle());
        renderer.setMinY(this.minY);
        renderer.setMaxY(this.maxY);


        this.minX = nativeGetBuildingLeftX(renderer.getHandle());
        this.maxXBlocks = nativeGetBuildingRightX(renderer.getHandle());
        this.minZ = nativeGetBuildingFrontZ(renderer.getHandle());
        this.maxZBlocks = nativeGetBuildingRearZ(renderer.getHandle());

        updateBounds();
        // Inclusive range, e.g. minY 10 and maxY 14 give 5 layers.
        layerCount = (this.maxY - this.minY) + 1;

        modelBatch = new ModelBatch();

        int layerY = NumberTool.roundToBlock(lookAt.y);
        this.layer = layerY;
        // One block is 32 world units, so the camera sits (layer - minY) blocks below the world
        // camera; e.g. layer 20 and minY 10 give 320.
        this.cameraOffsetY = (layerY * 32) - (this.minY * 32);
        // A region spans 512 units (16 blocks of 32); these offsets move the preview origin to the
        // world's region offset and to the far Z edge of the building.
        offsetX -= super.renderer.getPlayerChunkX() * 512;
        offsetZ += (maxZ * 512) - (super.renderer.getPlayerChunkZ() * 512);

    }

    /**
     * Places the building into the world at the current preview position.
     *
     * @return always true
     */

    private boolean placeBlocks() {
        long startTime = System.nanoTime();
        float startX = offsetX, startZ = offsetZ;
        // Each branch shifts the placement origin so the rotated building keeps the footprint
        // shown in the preview; at 0 degrees the pan offsets are used as they are.
        if (rotation == 90f) {
            startX -= center.x - ((maxZ * 512) - center.z);
            startZ -= center.x - center.z;
        } else if (rotation == 180f) {
            startX -= (maxX * 512) - (center.x * 2);
            startZ -= (maxZ * 512) - (center.z * 2);
        } else if (rotation == 270f) {
            startX += center.z - center.x;
            startZ -= center.z - ((maxX * 512f) - center.x);
        }
        try {
            long worldHandle = super.renderer.getHandle();
            int angle = (int) rotation;
            Logger.logDebug("====PlacingScreen====", "K() v5: " + worldHandle + " v7: " + angle + " v8: " + startX  + " v9: " + layer + " v10: " + startZ);
            // A failure is reported, but the host still finishes with the result and the method
            // still returns true.
            renderer.putBuilding(worldHandle, angle, startX, layer, startZ);
        } catch (Exception e) {
            e.printStackTrace();
            host.reportError(e);
        }

        // Runs on the background thread submitted by startPlacing, whether placement succeeded or
        // not: the world is copied back and the activity finishes with the result.
        host.finishWithResult(host.getBytesLeft());
        long endTime = System.nanoTime();
        long elapsedTimeInMillis = (endTime - startTime) / 1000000;
        Gdx.app.log("tester", "put took: " + elapsedTimeInMillis);
        return true;
    }

    /**
     * updates Bounding box area.
     */
    private void updateBounds() {
        float xx = minX * 32;
        // The upper edge adds 32 so the box covers the whole last block; e.g. maxXBlocks 3 gives
        // 128.
        float xx2 = (maxXBlocks) * 32 + 32;

        float yy = minY * 32;
        float yy2 = (maxY) * 32 + 32;

        float zz = minZ * 32;
        float zz2 = (maxZBlocks) * 32 + 32;

        // Padding of 0.1 on the sides and top stops the translucent box from z-fighting with block
        // faces; the bottom gets none so the box stays flush with the lowest layer.
        bounds = new BoundingBox(
                new Vector3(xx - .1f, yy, zz - .1f),
                new Vector3(xx2 + .1f, yy2 + .1f, zz2 + .1f)
        );

        bounds.getCenter(center);
        // Center X and Z are snapped to the block grid so rotations pivot on a block corner.
        center.x = NumberTool.roundOutToBlock(center.x);
        center.z = NumberTool.roundOutToBlock(center.z);
    }

    /**
     * updates camera view.
     */
    private void updateCamera() {
        viewport.apply();

        // Undo the current rotation, set the panned position in the unrotated frame, then reapply
        // it, so panning and the layer offset stay in world axes while the view orbits the center.
        camera.rotateAround(center, Vector3.Y, -rotation);
        camera.position.set(
                viewCamera.position.x + offsetX,
                viewCamera.position.y - cameraOffsetY,
                viewCamera.position.z + offsetZ
        );
        camera.rotateAround(center, Vector3.Y, rotation);
        camera.update();
    }

    /**
     * show loaded area.
     */
    private void updateLoadedArea() {
        // Only one load runs at a time; the region is checked again on a later frame once loading
        // clears.
        if (loading) return;
        int camX = NumberTool.floorToRegion(camera.position.x);
        int camZ = NumberTool.floorToRegion(camera.position.z);

        int minX = camX - radius;
        int maxX = camX + radius;
        int minZ = camZ - radius;
        int maxZ = camZ + radius;

        // The range is clamped to the building's regions 0..maxX-1 and 0..maxZ-1.
        if (minX < 0) minX = 0;
        if (maxX > this.maxX - 1) maxX = this.maxX - 1;
        if (minZ < 0) minZ = 0;
        if (maxZ > this.maxZ - 1) maxZ = this.maxZ - 1;

        if (!(loadedMinX != minX || loadedMaxX != maxX || loadedMinZ != minZ || loadedMaxZ != maxZ)) {
            return;
        }
        loadedMinX = minX;
        loadedMaxX = maxX;
        loadedMinZ = minZ;
        loadedMaxZ = maxZ;

        // remove coordinates that are not needed
        for (ChunkPos coord : renderer.loadedChunks) {

            if (coord.x < minX || coord.x > maxX || coord.z < minZ || coord.z > maxZ) {
                renderer.unloadChunk(coord);
            }
        }

        // The upper bounds are inclusive, as in the unload check above.
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (!renderer.isChunkLoaded(x, z)) {
                    // One missing chunk is enough to hand the whole range to a single background
                    // task.
                    startLoading(minX, maxX, minZ, maxZ);
                    return;
                }
            }
        }
    }

    /**
     * Advances smooth layer scrolling.
     */

    private void updateScroll() {
        if (scrollingForward) {
            scrollProgress += scrollSpeed * 2f;
            // Each layer step needs 32 units of progress, matching one block height.
            if (scrollProgress >= 32f) {
                scrollProgress = 0;
                moveLayerUp();
            }
        } else if (scrollingBack) {
            scrollProgress += scrollSpeed * 2f;
            if (scrollProgress >= 32f) {
                scrollProgress = 0;
                moveLayerDown();
            }
        }
    }

    /**
     * Load visible chunks and meshes asynchronously.
     *
     * @param startX starting X.
     * @param endX   ending X.
     * @param startZ starting Z.
     * @param endZ   ending Z.
     */
    private void loadChunks(int startX, int endX, int startZ, int endZ) {
        for (int x = startX; x <= endX; x++) {
            for (int z = startZ; z <= endZ; z++) {
                if (renderer.isChunkLoaded(x, z)) continue;
                // A shutdown or cancel skips the remaining chunks instead of aborting, so the loop
                // still ends normally.
                if (BackgroundExecutor.isShutdown() || pendingTask.isCancelled()) {
                    continue;
                }
                renderer.buildChunk(x, z);
            }
        }

        if (renderer != null && !Thread.currentThread().isInterrupted() && !pendingTask.isCancelled()) {
            renderer.scheduleMeshBuild();
        }
    }

    /**
     * Start loading chunks asynchronously.
     *
     * @param startX starting X.
     * @param endX   ending X.
     * @param startZ starting Z.
     * @param endZ   ending Z.
     */
    private void startLoading(int startX, int endX, int startZ, int endZ) {
        if (loading) return;
        // Set before the task is built, so a second call from the render thread returns early.
        loading = true;
        pendingTask = new FutureTask<>(() -> {
            try {
                // Holding the renderer makes dispose wait for a running load before it releases
                // the renderer.
                synchronized (renderer) {
                    loadChunks(startX, endX, startZ, endZ);
                }
            } finally {
                // Reset even when loadChunks throws, so further loads are not blocked.
                loading = false;
            }
            return true;
        });
        BackgroundExecutor.execute(pendingTask);
    }

    /**
     * Build highlight box for current selection.
     */
    protected void buildHighlight() {
        if (bounds != null) {
            ModelBuilder mb = new ModelBuilder();
            mb.begin();
            // Red at 30% alpha with culling off, so both inner and outer faces of the box show
            // through the model.
            BoxShapeBuilder.build(
                    mb.part("box", GL20.GL_TRIANGLES,
                            VertexAttributes.Usage.Position |
                                    VertexAttributes.Usage.ColorPacked,
                            new Material(ColorAttribute.createDiffuse(1f, 0f, 0f, 0.3f),
                                    new BlendingAttribute(GL20.GL_SRC_ALPHA,
                                            GL20.GL_ONE_MINUS_SRC_ALPHA),
                                    new IntAttribute(IntAttribute.CullFace, 0))),
                    bounds);
            Model borderRect = mb.end();
            highlightModel = new ModelInstance(borderRect);
        }
    }

    /**
     * Stop smooth scrolling down.
     */
    protected void stopScrollBack() {
        scrollingBack = false;
        scrollProgress = 0f;
    }

    /**
     * Stop smooth scrolling up.
     */
    protected void stopScrollForward() {
        scrollingForward = false;
        scrollProgress = 0f;
    }

    /**
     * Move preview down one ground layer.
     *
     * @return true if moved successfully
     */
    protected boolean moveLayerDown() {
        if (layer > 0) {
            layer -= 1;
            this.cameraOffsetY -= 32f;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Move preview up one ground layer.
     *
     * @return true if moved successfully
     */
    protected boolean moveLayerUp() {
        // The top of the building (layer plus all its layers) must stay below the world's height
        // limit.
        if ((layer + layerCount) < super.renderer.getWorldTop()) {
            layer += 1;
            this.cameraOffsetY += 32f;
            return true;
        } else {
            this.host.showHeightLimit(super.renderer.getWorldTop());
            return false;
        }
    }

    /**
     * Rotate preview by 90 degree steps around the model center.
     */
    protected void rotateView() {
        if (rotation == 0f) {
            rotation = 90f;
        } else if (rotation == 90f) {
            rotation = 180f;
        } else if (rotation == 180f) {
            rotation = 270f;
        } else if (rotation == 270f) {
            rotation = 0f;
        }
        // Orbits the live camera at once; updateCamera reapplies the new angle on the next frame.
        camera.rotateAround(center, Vector3.Y, 90f);
    }

    protected void shiftOrigin(float offsetX, float offsetZ) {
        // Inverse of the constructor's origin shift: turns the pan offsets back into a focus
        // position in world space.
        lookAt.x -= offsetX + (super.renderer.getPlayerChunkX() * 512);
        lookAt.z -= offsetZ - ((maxZ * 512) - (super.renderer.getPlayerChunkZ() * 512));
    }

    /**
     * Places the building on a background thread.
     */
    @Override
    public void startPlacing() {
        worldView.hideMenus();
        // Input stays disabled until placeBlocks finishes the activity.
        building = true;
        worldView.disable();

        BackgroundExecutor.execute(new FutureTask<>(new Callable() {
           @Override
           public Object call() throws Exception {
               return placeBlocks();
           }
       }));
    }

    protected void startScrollBack(int speed) {
        scrollSpeed = speed;
        scrollingBack = true;
        // Progress starts at the threshold so the first frame moves a layer at once.
        scrollProgress = 32f;
    }

    @Override
    public void moveZ(float deltaZ) {
        this.offsetZ -= deltaZ;
    }

    protected void startScrollForward(int speed) {
        scrollSpeed = speed;
        scrollingForward = true;
        scrollProgress = 32f;
    }

    @Override
    public void moveX(float deltaX) {
        this.offsetX -= deltaX;
    }

    // Native methods
    public native int nativeGetBuildingBottomY(long buildingPtr);

    public native int nativeGetBuildingTopY(long buildingPtr);

    public native int nativeGetBuildingFrontZ(long buildingPtr);

    public native int nativeGetBuildingRearZ(long buildingPtr);

    public native int nativeGetBuildingLeftX(long buildingPtr);

    public native int nativeGetBuildingRightX(long buildingPtr);

    /**
     * Parameter names differ from the arguments the constructor passes (sizeY, maxY, minY, maxX,
     * maxZ); the argument order is what counts.
     */
    public static native long nativeCreateBuilding(String folderPath, String buildingFile, boolean isDirectory, int worldTop, int topY, int bottomY, int chunksX, int chunksZ);

    @Override
    public void dispose() {
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        super.dispose();
        modelBatch.dispose();
        if (highlightModel != null) {
            highlightModel.model.dispose();
        }
        // Released last, once a running load has stopped; the native handle is not used after
        // this.
        synchronized (renderer) {
            renderer.release();
        }
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Scroll and camera are updated before chunk loading so the load range follows this
        // frame's camera position.
        updateScroll();
        updateCamera();
        updateLoadedArea();
        renderer.render(camera, this.radius);

        modelBatch.begin(camera);
        if (highlightModel != null) {
            modelBatch.render(highlightModel);
        }
        modelBatch.end();
        if (NumberTool.debugMode) {
            StatsBuilder.getInstance().appendLine("building meshes: ").appendInt(renderer.getChunkCount());
        }

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        viewport.update(width, height);
    }

    @Override
    public void show() {
        super.show();
        setupScene();
    }

    protected abstract void setupScene();
}
