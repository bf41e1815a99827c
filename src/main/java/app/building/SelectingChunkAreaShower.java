/*
 * Shows the chunks covered by a selected polygon and lets the user trim the top and bottom layers
 * before saving. The constructor copies the points and samples them, and computeBounds derives the
 * chunk box, the layer range and lookAt. On show, loadSelection starts a background task that
 * sends each chunk's 16 by 16 cell mask to the native renderer. A second task waits for it, loads
 * the area, sets the layer labels and places the camera. A layer button press sets a request flag
 * that render steps every 8 frames through handleHeldKeys, and the release rebuilds the chunks for
 * the new range. confirmSelection defers a white-fog render, a screenshot and a native save to the
 * next render call.
 */
package app.building;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.galsano.maketoolisoviewer.NumberTool;
import com.galsano.maketoolisoviewer.play.NativeRenderer;
import com.galsano.maketoolisoviewer.shower.SelectingShower;
import com.galsano.maketoolisoviewer.shower.WorldShower;

import controls.ChunkAreaControls;
import controls.LayerLabel;

import app.media.GameHost;

import layers.ChunkLayerModel;
import layers.LayerModel;

import app.support.Logger;

import app.camera.SelectionOverlay;
import app.camera.SyncedCameraController;

import project.ProjectStore;

import screens.SelectingScreen;

import utils.BackgroundExecutor;
import util.FileUtils;
import util.ResourceManager;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class SelectingChunkAreaShower extends SelectingShower implements ChunkAreaControls, SelectionOverlay.BackKeyListener {

    /**
     * Chunk box over all sampled points; the extreme start values let the first point set both
     * ends.
     */
    private int minChunkX = Integer.MAX_VALUE;
    private int maxChunkX = Integer.MIN_VALUE;
    private int minChunkZ = Integer.MAX_VALUE;
    private int maxChunkZ = Integer.MIN_VALUE;
    /**
     * Kept from createLayerModel so the load task and held keys can update its top and bottom
     * labels.
     */
    private ChunkLayerModel areaView;
    /**
     * Set by confirmSelection and consumed at the end of the next render call, after the normal
     * frame.
     */
    private boolean screenshotPending = false;
    /**
     * Mask tasks from startChunkLoading; loadSelection waits on them and dispose cancels them.
     */
    private Array<FutureTask<Boolean>> loadingTasks = new Array<>();
    /**
     * One flag per layer button; a press sets it only when the move is allowed, and the release
     * clears it and rebuilds the chunks.
     */
    private boolean lowerTopRequested = false;
    private boolean raiseTopRequested = false;
    private boolean raiseBottomRequested = false;
    private boolean lowerBottomRequested = false;
    /**
     * Frame counter shared by the four held buttons; a press sets it to 8, so the first step comes
     * on the next render and then every 8th render.
     */
    private int moveTicks;

    public SelectingChunkAreaShower(GameHost host, Array<Vector3> points) {
        super(host, true, 1, ResourceManager.getInstance().getAreaVertexShader(), ResourceManager.getInstance().getAreaFragmentShader());
        this.points.addAll(points);
        // buildSamples must run before computeBounds, which reads sampledPoints and throws on
        // first() when it is empty.
        buildSamples();
        computeBounds();
        host.showMessage(ResourceManager.getInstance().getString("removeunwanted"), 5122);
    }

    private void computeBounds() {

        Vector3 firstPoint = sampledPoints.first();
        float minX = firstPoint.x;
        float maxZ = firstPoint.z;
        float maxX = minX;
        // The cast applies to y before dividing by 32, so y 100 gives layer 3.
        maxLayer = minLayer = (int) firstPoint.y / 32;
        float minZ = maxZ;
        for (Vector3 p : sampledPoints) {
            if (p.x < minX) {
                minX = p.x;
            }
            if (p.x > maxX) {
                maxX = p.x;
            }
            if (p.z < minZ) {
                minZ = p.z;
            }
            if (p.z > maxZ) {
                maxZ = p.z;
            }
            // A point moves a limit only when it lies beyond that layer's base height; with
            // maxLayer 3 (base 96), y 100 keeps 3 and y 130 makes 4.
            if (p.y < minLayer * 32) {
                minLayer = (int) p.y / 32;
            }
            if (p.y > maxLayer * 32) {
                maxLayer = (int) p.y / 32;
            }
            // Each point also widens the chunk range through floorToRegion on x and z.
            int px = NumberTool.floorToRegion(p.x);
            int pz = NumberTool.floorToRegion(p.z);
            if (px < minChunkX) {
                minChunkX = px;
            }
            if (px > maxChunkX) {
                maxChunkX = px;
            }
            if (pz > maxChunkZ) {
                maxChunkZ = pz;
            }
            if (pz < minChunkZ) {
                minChunkZ = pz;
            }
        }
        // The layer average uses integer division before scaling, so layers 3 and 6 give 4 * 32 =
        // 128; x and z are the midpoints of the sampled extents.
        lookAt = new Vector3((minX + maxX) / 2.0f, (maxLayer + minLayer) / 2 * 32, (maxZ + minZ) / 2.0f);
    }

    @Override
    protected void updateChunks() {
    }

    @Override
    protected long createNativeWorld() {
        return nativeCreateSelectedArea(ProjectStore.getInstance().getNativeHandle());
    }

    private void cancelTasks() {

        for (FutureTask t : loadingTasks) {
            // cancel(true) interrupts a running loader, which checks the interrupt before each
            // native call.
            t.cancel(true);
        }
        loadingTasks.clear();
    }

    private void startChunkLoading() {

        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {

            @Override
            public Boolean call() {

                // Flattened once per task, outside the chunk loops.
                float[] polygon = flattenPoints();
                NativeRenderer target = getNativeRenderer();

                // look for areas that need to be loaded
                for (int cx = minChunkX; cx <= maxChunkX; ++cx) {
                    for (int cz = minChunkZ; cz <= maxChunkZ; ++cz) {

                        // Shutdown is checked per chunk and again per cell, so a disposed shower
                        // ends the loop quickly.
                        if (BackgroundExecutor.isShutdown()) {
                            return false;
                        }
                        // A chunk is 16 by 16 cells of 32 units, 512 units wide; each chunk gets a
                        // fresh mask that starts all false.
                        boolean[][] matrix = new boolean[16][16];
                        for (int x = 0; x < 16; ++x) {
                            // Low corner of the cell in world units; chunk 2, cell 3 gives 2 * 512
                            // + 3 * 32 = 1120.
                            int px = cx * 512 + x * 32;
                            for (int z = 0; z < 16; ++z) {

                                int pz = cz * 512 + z * 32;
                                if (BackgroundExecutor.isShutdown()) {
                                    return false;
                                }
                                // A cell is marked if containsPoint accepts its centre (corner
                                // plus 16) or the polygon holds a point one unit inside its low
                                // corner.
                                if (containsPoint(px + 16, pz + 16) || Intersector.isPointInPolygon(polygon, 0, polygon.length, px + 1.0f, pz + 1.0f)) {
                                    matrix[x][z] = true;
                                }
                            }
                        }
                        // Every chunk in the bounding box is sent, even when no cell is set. The
                        // renderer is held so dispose waits for the call, and a task that dispose
                        // cancelled stops before it, as the renderer may be released by then.
                        synchronized (target) {
                            if (Thread.currentThread().isInterrupted()) {
                                return false;
                            }
                            nativeLoadChunkArea(target.getHandle(), cx, cz, matrix);
                        }
                    }
                }
                // True only when every chunk in the box was sent.
                return true;
            }
        });
        loadingTasks.add(task);
        BackgroundExecutor.execute(task);
    }

    @Override
    public void lowerBottomReleased() { // (tap up on) lower the bottom layer

        // Acts only if the matching press was accepted: it re-centres lookAt on the new range,
        // drops the built chunks, gives the renderer the new bottom and reloads the whole chunk
        // box.
        if (lowerBottomRequested) {
            lowerBottomRequested = false;
            lookAt.y = (maxLayer + minLayer) / 2 * 32;
            renderer.disposeChunks();
            renderer.setMinY(minLayer);
            loadArea(minChunkX, maxChunkX, minChunkZ, maxChunkZ);
        }
    }

    @Override
    public void confirmSelection() {
        // Ignored while building is set; otherwise the capture waits for the next render.
        if (!building) {
            screenshotPending = true;
        }
    }

    // lower the top layer
    @Override
    public void lowerTopPressed() {
        // Cancels the renderer's pending build and the running build before the top starts moving.
        if (canLowerMax()) {
            getRenderer().cancelPendingBuild();
            cancelBuild();
            lowerTopRequested = true;
            moveTicks = 8;
        }
    }

    @Override
    public void lowerTopReleased() { // (tap up on) lower the top layer released

        // Same rebuild as the bottom release, but it passes the new top to setMaxY.
        if (lowerTopRequested) {
            lowerTopRequested = false;
            lookAt.y = (maxLayer + minLayer) / 2 * 32;
            renderer.disposeChunks();
            renderer.setMaxY(maxLayer);
            loadArea(minChunkX, maxChunkX, minChunkZ, maxChunkZ);
        }
    }

    // raise the bottom layer
    @Override
    public void raiseBottomPressed() {
        // Same sequence as the other presses, gated on the bottom staying below both tops.
        if (canRaiseMin()) {
            getRenderer().cancelPendingBuild();
            cancelBuild();
            raiseBottomRequested = true;
            moveTicks = 8;
        }
    }

    // lower the bottom layer
    @Override
    public void lowerBottomPressed() {
        // Allowed only while the bottom is above layer 0.
        if (canLowerMin()) {
            getRenderer().cancelPendingBuild();
            cancelBuild();
            lowerBottomRequested = true;
            moveTicks = 8;
        }
    }

    @Override
    public void raiseTopReleased() { // (tap up on) raise the top layer

        // Rebuild for the new top after it was raised.
        if (raiseTopRequested) {
            raiseTopRequested = false;
            lookAt.y = (maxLayer + minLayer) / 2 * 32;
            renderer.disposeChunks();
            renderer.setMaxY(maxLayer);
            loadArea(minChunkX, maxChunkX, minChunkZ, maxChunkZ);
        }
    }

    @Override
    public void raiseBottomReleased() { // (tap up on) raise bottom layer

        // Rebuild for the new bottom after it was raised.
        if (raiseBottomRequested) {
            raiseBottomRequested = false;
            lookAt.y = (maxLayer + minLayer) / 2 * 32;
            renderer.disposeChunks();
            renderer.setMinY(minLayer);
            loadArea(minChunkX, maxChunkX, minChunkZ, maxChunkZ);
        }
    }

    // raise the top layer
    @Override
    public void raiseTopPressed() {
        // Allowed only while the top is below the renderer's top.
        if (canRaiseMax()) {
            getRenderer().cancelPendingBuild();
            cancelBuild();
            raiseTopRequested = true;
            moveTicks = 8;
        }
    }

    @Override
    protected LayerModel createLayerModel() {
        // Kept in areaView for later label updates, and seeded with the current top and bottom
        // layers.
        areaView = new ChunkLayerModel();
        areaView.initialize();
        areaView.setTopLayer(getTopLayer());
        areaView.setBottomLayer(getMinLayer());
        return areaView;
    }

    @Override
    protected void buildChunks(int minX, int maxX, int minY, int maxY) {

        // load visible chunks
        for (int chunkX = minX; chunkX <= maxX; ++chunkX) {
            for (int chunkZ = minY; chunkZ <= maxY; ++chunkZ) {

                // Builds only chunks not yet loaded and skips them once the executor is shut down
                // or the build task is cancelled; minY and maxY bound the z range.
                if (!getRenderer().isChunkLoaded(chunkX, chunkZ) && !BackgroundExecutor.isShutdown() && !buildTask.isCancelled()) {
                    getRenderer().buildChunk(chunkX, chunkZ);
                }
            }
            // A mesh build is scheduled after each x column unless the thread was interrupted or
            // the task cancelled.
            if (!Thread.currentThread().isInterrupted() && !buildTask.isCancelled()) {
                getRenderer().scheduleMeshBuild();
            }
        }
    }

    private boolean canLowerMin() {
        // The bottom can reach layer 0 but not go below it.
        return minLayer > 0;
    }

    private boolean canRaiseMin() {
        // The bottom must stay below both the current top and the renderer's top.
        return minLayer < getTopLayer() && minLayer < getRenderer().getTopY();
    }

    private boolean canLowerMax() {
        // The top must stay above the bottom.
        return getTopLayer() > getMinLayer();
    }

    private boolean canRaiseMax() {
        // The top cannot pass the renderer's top.
        return getTopLayer() < getRenderer().getTopY();
    }

    @Override
    public void back() {

        // Defaults to true, so with no stored value it returns to the 2D selecting screen; the
        // points are passed on either way.
        if (Gdx.app.getPreferences("dimensionPrefs").getBoolean("selecting2d", true)) {
            host.setShower(new SelectingScreen(host, points));
        } else {
            host.setShower(new SelectingPointShower(host, points));
        }
    }

    protected void loadSelection() {

        // Queues the mask loader first; the second task then blocks on every loading task before
        // it touches the area.
        startChunkLoading();

        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {

            @Override
            public Boolean call() {

                // After shutdown it returns at once and loads nothing.
                if (BackgroundExecutor.isShutdown()) {
                    return true;
                }

                for (FutureTask t : loadingTasks) {
                    try {
                        t.get();
                    } catch (InterruptedException | ExecutionException e) {
                        // A failed or interrupted wait is logged, and the remaining tasks are
                        // still awaited.
                        Gdx.app.error("tester", e.getMessage());
                    }
                }

                // layers have been loaded
                if (getTopLayer() == 0) {
                    setMaxLayer(getRenderer().getTopY());
                }
                areaView.showLayerButtons();
                loadArea(minChunkX, maxChunkX, minChunkZ, maxChunkZ);
                if (areaView != null) {
                    areaView.setTopLayer(getMaxLayer());
                    areaView.setBottomLayer(getMinLayer());
                }
                // The camera is placed last, once the layer range is final.
                positionCamera();
                return true;
            }
        });
        BackgroundExecutor.execute(task);
    }

    @Override
    public void show() {
        super.show();
        // Loading starts here, after the parent's show has run.
        loadSelection();
    }

    private int getTopLayer() {
        return maxLayer;
    }

    private NativeRenderer getNativeRenderer() {
        return renderer;
    }

    private void saveScreenshot() {

        try {
            byte[] pixels;
            int w = Gdx.graphics.getBackBufferWidth();
            int h = Gdx.graphics.getBackBufferHeight();
            // Reads the whole back buffer; the flip flag puts the top row first, as PNG expects.
            pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);

            // The pixmap is disposed in finally even if writing fails, and any error is logged,
            // not thrown.
            Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
            BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
            try {
                PixmapIO.writePNG(Gdx.files.local("../cache/building.png"), pixmap);
            } finally {
                pixmap.dispose();
            }
        } catch (Exception e) {
            Gdx.app.error("tester", "can't create screenshot with error:" + e);
        }
    }

    private int getMinLayer() {
        return minLayer;
    }

    private int getMaxLayer() {
        return maxLayer;
    }

    private int setMaxLayer(int layer) {
        return maxLayer = layer;
    }

    private void handleHeldKeys() {

        // Each branch steps its layer once per 8 calls while held, and only if its limit check
        // still passes; the view camera moves 16 units per layer in the same direction.
        if (lowerTopRequested && ++moveTicks >= 8) {

            moveTicks = 0;
            if (canLowerMax()) {
                int layer = --maxLayer;
                viewCamera.position.y -= 16.0f;
                areaView.setTopLayer(layer);
            }
        }

        if (raiseTopRequested && ++moveTicks >= 8) {

            moveTicks = 0;
            if (canRaiseMax()) {
                int layer = ++maxLayer;
                viewCamera.position.y += 16.0f;
                areaView.setTopLayer(layer);
            }
        }

        if (raiseBottomRequested && ++moveTicks >= 8) {

            moveTicks = 0;
            if (canRaiseMin()) {
                int layer = ++minLayer;
                viewCamera.position.y += 16.0f;
                areaView.setBottomLayer(layer);
            }
        }

        if (lowerBottomRequested && ++moveTicks >= 8) {

            moveTicks = 0;
            if (canLowerMin()) {
                int layer = --minLayer;
                viewCamera.position.y -= 16.0f;
                areaView.setBottomLayer(layer);
            }
        }
    }

    private NativeRenderer getRenderer() {
        return renderer;
    }

    private void saveSelectedChunks() {

        Logger.logDebug("===d.java R=", "");
        long time = System.nanoTime();

        File file = host.getFile();
        // Earlier output at the host's file is removed recursively before the native save writes
        // the chunk box origin and layer range.
        if (file.exists()) {
            Logger.logDebug("===d.java R=", "exists");
            FileUtils.deleteRecursively(file);
        }

        nativeSaveSelectedChunksOnDisk(getRenderer().getHandle(), host.getFile().getAbsolutePath(), host.getFile().getName(), minChunkX, minChunkZ, minLayer, maxLayer);

        // Elapsed nanoseconds divided by 1,000,000 give milliseconds.
        Gdx.app.log("===tester", "nativeSaveSelectedChunksOnDisk took " + (System.nanoTime() - time) / 1000000 + " ms");
    }

    private void positionCamera() {

        lookAt.y = (maxLayer + minLayer) / 2 * 32;
        viewCamera.position.set(lookAt);
        viewCamera.direction.set(WorldShower.DEFAULT_DIRECTION);
        viewCamera.up.set(WorldShower.DEFAULT_UP);
        // Starts from the default facing at lookAt, turns -45 degrees about X and then backs away.
        viewCamera.rotate(Vector3.X, -45.0f);

        float l;
        // Backs off -512 per chunk of the wider span, or -32 per layer if that is more negative; a
        // 4-chunk x span and 10 layers give -2048 against -320, so -2048.
        if ((maxChunkX - minChunkX) > (maxChunkZ - minChunkZ)) {
            l = (minChunkX - maxChunkX) * 512;
        } else {
            l = (minChunkZ - maxChunkZ) * 512;
        }
        float maxY = (minLayer - maxLayer) * 32;
        if (maxY < l) {
            l = maxY;
        }
        // Skipped when no input handler exists yet.
        if (inputHandler != null) {
            inputHandler.moveAlongDirection(l, false);
        }
        viewCamera.update();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Held-key stepping runs after each parent frame.
        handleHeldKeys();

        if (screenshotPending) {
            screenshotPending = false;
            // The capture redraws the frame on white with white fog at radius and saves the PNG.
            // The chunks are then saved, and the host gets the layer range, the z and x chunk
            // counts (inclusive, so 2 to 5 gives 4) and the world top.
            Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            getRenderer().renderWithFog(viewCamera, radius, 1.0f, 1.0f, 1.0f, 1.0f);
            saveScreenshot();

            saveSelectedChunks();
            host.setRegion(minLayer, maxLayer, maxChunkZ - minChunkZ + 1, maxChunkX - minChunkX + 1, renderer.getWorldTop());
        }
    }

    @Override
    public void dispose() {
        // The executor is shut down and the loaders cancelled before the parent dispose, so
        // loaders stop at their shutdown or interrupt checks.
        BackgroundExecutor.shutdown();
        cancelTasks();
        super.dispose();
    }

    @Override
    protected SelectionOverlay createSelectionOverlay() {
        return new SyncedCameraController(viewCamera, lookAt, this);
    }

    @Override
    protected LayerLabel createLayerLabel() {
        return this;
    }
}
