package com.galsano.maketoolisoviewer.shower;

import app.camera.SelectionOverlay;

import app.support.Logger;

import controls.LayerLabel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.galsano.maketoolisoviewer.NumberTool;
import com.galsano.maketoolisoviewer.play.NativeRenderer;

import layers.LayerModel;

import utils.BackgroundExecutor;
import engine.ChunkPos;

import app.media.StatsBuilder;
import app.media.GameHost;

import project.ProjectStore;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Screen that displays a 3D world using the native renderer.
 *
 * Responsibilities:
 * - Manage 3D camera and viewport
 * - Handle user input (keyboard, touch, gestures)
 * - Stream and render world chunks around the camera
 */
public abstract class WorldShower implements Screen, LayerLabel {

    // Native renderer
    protected NativeRenderer renderer;

    // Callbacks
    protected GameHost host;

    // Camera and viewport
    protected PerspectiveCamera viewCamera;
    private FillViewport viewport;
    protected Vector3 lookAt;
    public static final Vector3 DEFAULT_DIRECTION = new Vector3(0, 0, -1);
    public static final Vector3 DEFAULT_UP = new Vector3(0, 1, 0);

    // Input
    protected GestureDetector gestureDetector;
    protected SelectionOverlay inputHandler;

    protected FutureTask<Boolean> buildTask;

    // Chunk streaming/loading
    protected int maxRadius = 15;
    protected int radius = 2;
    /**
     * Integer.MAX_VALUE acts as a sentinel, so the first updateChunks call sees a window that
     * differs from any normal one and streams chunks in.
     */
    protected int minX = Integer.MAX_VALUE;
    protected int maxX = Integer.MAX_VALUE;
    protected int minZ = Integer.MAX_VALUE;
    protected int maxZ = Integer.MAX_VALUE;

    // Viewer
    protected LayerModel worldView;
    /**
     * Written by the background build task and read on the render thread, so it must stay
     * volatile.
     */
    protected volatile boolean building = false;

    /**
     * Time of the last radius change (or of a blocked change at a limit), used for the cooldowns
     * in adjustRadius.
     */
    private long lastAdjustNanos;

    /**
     * Creates a new WorldShower.
     *
     * @param host Host that the input processors and the world view are registered with
     * @param worldLoading Not used by this class
     * @param dimension Dimension passed to the native renderer
     */
    public WorldShower(GameHost host, boolean worldLoading, int dimension,String vertexShader,String fragmentShader) {
        this.host = host;

        this.viewCamera = new PerspectiveCamera();
        // A near plane of 10 keeps the depth range 10..30000 at a ratio of 3000:1.
        this.viewCamera.near = 10f;
        this.viewCamera.far = 30000f;
        this.viewCamera.fieldOfView = 67;

        // Fixed 1280x720 virtual size, scaled to fill the screen.
        this.viewport = new FillViewport(1280, 720, viewCamera);
        viewport.apply();

        worldView = createLayerModel();
        worldView.setListener(createLayerLabel());
        host.setLayer(worldView);

        // Create native renderer with dimension
        renderer = new NativeRenderer( vertexShader,fragmentShader,dimension,createNativeWorld());

        // Start position reported by the renderer
        this.lookAt = new Vector3(renderer.getPlayerPosition());

        lastAdjustNanos = TimeUtils.nanoTime();
    }

    /**
     * Moves the radius by one step per call, within 2..maxRadius. It grows above 40 fps after 250
     * ms and shrinks below 20 fps after 500 ms. The longer shrink cooldown damps oscillation.
     */
    private void adjustRadius() {
        final int growThresholdFps = 40;
        final int shrinkThresholdFps = 20;
        final long cooldownNs = 250_000_000L;

        int fps = Gdx.graphics.getFramesPerSecond();

        // The timestamp resets even when the radius is already at maxRadius, so the cooldown
        // restarts.
        if (fps > growThresholdFps && (TimeUtils.nanoTime() - lastAdjustNanos) > cooldownNs) {
            lastAdjustNanos = TimeUtils.nanoTime();
            if (radius >= maxRadius) {
                return;
            } else {
                radius++;
            }
        } else if (fps < shrinkThresholdFps && (TimeUtils.nanoTime() - lastAdjustNanos) > cooldownNs * 2) {
            lastAdjustNanos = TimeUtils.nanoTime();
            if (radius <= 2) {
                return;
            }
            radius--;
        }
    }

    protected void removeInputProcessors() {
        Logger.logDebug("===bbb===","E()");
        // gestureDetector exists only after show(), so before show() this does nothing.
        if (this.host != null && gestureDetector != null) {
            host.removeInputProcessor(gestureDetector);
            host.removeInputProcessor(inputHandler);
        }
    }

    /**
     * Skipped entirely while a build runs, so the window and radius stay fixed until building
     * clears. Example: camera region 10 with radius 2 gives the window 8..12 on each axis.
     */
    protected void updateChunks() {

        if (building) { return; }

        adjustRadius();

        // Calculate needed chunk coordinates based on camera position (not player position)
        int cx = NumberTool.floorToRegion(viewCamera.position.x);
        int cz = NumberTool.floorToRegion(viewCamera.position.z);

        int startX = cx - radius;
        int endX = cx + radius;
        int startZ = cz - radius;
        int endZ = cz + radius;

        // Work happens only when the camera crosses a region boundary or the radius changes.
        if (minX != startX || maxX != endX || minZ != startZ || maxZ != endZ) {
            minX = startX;
            maxX = endX;
            minZ = startZ;
            maxZ = endZ;

            // Unload chunks outside radius
            for (ChunkPos chunk : renderer.loadedChunks) {
                boolean unload = chunk.x < startX || chunk.x > endX || chunk.z < startZ || chunk.z > endZ;
                if (unload) {
                    renderer.unloadChunk(chunk);
                }
            }

            // Check if we need to load more chunks (background building)
            boolean needLoad = false;
            // Stops at the first missing chunk, because one build task covers the whole window.
            for (int x = startX; x <= endX; x++) {
                for (int z = startZ; z <= endZ; z++) {
                    if (!renderer.isChunkLoaded(x, z)) {
                        needLoad = true;
                        break;
                    }
                }
                if (needLoad) break;
            }

            if (needLoad) {
                loadArea(startX,endX,startZ,endZ);
            }

        }
    }

    /**
     * Runs on the executor thread. buildTask is assigned before submission, so it is non-null
     * here. Each chunk is rechecked so that cancel, shutdown or a project that is not ready stops
     * the remaining work.
     */
    protected void buildChunks(int startX,int endX,int startZ,int endZ) {

        for (int x = startX; x <= endX; x++) {
            for (int z = startZ; z <= endZ; z++) {

                // Missing chunks are skipped while the executor is down, the task is cancelled or the project is not ready
                if (!renderer.isChunkLoaded(x, z) && !BackgroundExecutor.isShutdown() && !buildTask.isCancelled()
                        && ProjectStore.getInstance().isReady()) {
                    renderer.buildChunk(x, z);
                }
            }
        }

        // Mesh building is scheduled only when the task was not interrupted or cancelled.
        if (renderer != null && !Thread.currentThread().isInterrupted() && !buildTask.isCancelled()) {
            renderer.scheduleMeshBuild();
        }
    }

    protected void loadArea(int startX, int endX, int startZ, int endZ) {
        // building is set on the calling thread before submission, so repeated calls never queue a
        // second build.
        if (building) { return; }
        building = true;
        buildTask = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                long start = System.nanoTime();
                try {
                    // Holding the renderer makes dispose wait for a running build before it
                    // releases the renderer.
                    synchronized (renderer) {
                        buildChunks(startX,endX,startZ,endZ);
                    }
                } finally {
                    // Cleared even when the build throws, so later loads are not blocked.
                    building = false;
                }
                // Nanoseconds divided by 1,000,000 gives milliseconds.
                long diff = (System.nanoTime() - start) / 1000000;
                Gdx.app.log("tester","build took " + diff + " ms");
                return true;
            }
        });
        BackgroundExecutor.execute(buildTask);
    }

    public void resetCamera() {
        viewCamera.position.set(lookAt);
        viewCamera.direction.set(DEFAULT_DIRECTION);
        viewCamera.up.set(DEFAULT_UP);
        viewCamera.update();
    }

    protected void cancelBuild() {
        if (buildTask != null) {
            // true interrupts the executor thread if the task is already running. A cancelled
            // task may never run to clear the flag, so the next load may start at once.
            buildTask.cancel(true);
            building = false;
        }
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void startLeft(int speedLevel) {
        inputHandler.startLeft(speedLevel);
    }

    @Override
    public void startFalling(int speedLevel) {
        inputHandler.startFalling(speedLevel);
    }

    @Override
    public void dispose() {
        Logger.logDebug("===ccc===","dispose()");
        // Properly shutdown background executor
        BackgroundExecutor.shutdown();

        cancelBuild();

        removeInputProcessors();


        // Clean up renderer resources, once a running build has stopped
        if (renderer != null) {
            synchronized (renderer) {
                renderer.release();
            }
            // Clearing the field makes render skip all renderer work after dispose.
            renderer = null;
        }
    }

    @Override
    public void startRight(int speedLevel) {
        inputHandler.startRight(speedLevel);
    }

    @Override
    public void startRising(int speedLevel) {
        inputHandler.startRising(speedLevel);
    }

    @Override
    public void startBackward(int speedLevel) {
        inputHandler.startBackward(speedLevel);
    }

    @Override
    public void startForward(int speedLevel) {
        inputHandler.startForward(speedLevel);
    }

    @Override
    public void hide()
    {
        removeInputProcessors();
    }

    @Override
    public void stopBackward() {
        inputHandler.stopBackward();
    }

    @Override
    public void stopRight() {
        inputHandler.stopRight();
    }

    @Override
    public void stopForward() {
        inputHandler.stopForward();
    }

    @Override
    public void stopFalling() {
        inputHandler.stopFalling();
    }

    @Override
    public void render(float delta) {
        viewport.apply();

        // Chunk updates and radius tuning happen before drawing, so the renderer uses this frame's
        // radius.
        if (renderer != null) {

            // Rebuild chunks near camera
            updateChunks();
        }

        if (inputHandler != null) {
            inputHandler.update(delta);
        }

        if (renderer != null) {
            renderer.render(viewCamera, radius);
        }


        if (NumberTool.debugMode && renderer != null) {
            StatsBuilder.getInstance().appendLine("Rendered chunks: ").appendInt(renderer.getLoadedChunkCount())
                    .appendLine("Radius around player: ").appendInt(radius);
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void stopRising() {
        inputHandler.stopRising();
    }

    @Override
    public void show() {
        if (host != null) {
            // Created once and reused across hide/show cycles.
            if (inputHandler == null) {
                inputHandler = createSelectionOverlay();
            }

            if (gestureDetector == null) {
                // libGDX arguments: half tap square size 20, tap count interval 0.5 s, long press
                // 0.4 s, max fling delay 0.15 s.
                gestureDetector = new GestureDetector(20, .5f, .4f, .15f, inputHandler);
            }

            host.addInputProcessor(inputHandler);
            host.addInputProcessor(gestureDetector);
        }
        resetCamera();
    }

    @Override
    public void stopLeft() {
        inputHandler.stopLeft();
    }

    protected long createNativeWorld() {
        // 0 is passed to the renderer when the project is not ready.
        return ProjectStore.getInstance().isReady() ? nativeCreateWorld(ProjectStore.getInstance().getNativeHandle()) : 0;
    }

    private native long nativeCreateWorld(long projectHandle);

    protected abstract LayerModel createLayerModel();

    /**
     * Streams the chunks around the camera again on the next frame, by resetting the window to
     * its sentinel.
     */
    public void refresh() {
        minX = maxX = minZ = maxZ = Integer.MAX_VALUE;
    }

    protected abstract LayerLabel createLayerLabel();

    protected abstract SelectionOverlay createSelectionOverlay();
}
