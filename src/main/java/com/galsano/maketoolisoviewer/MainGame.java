/*
 * Hosts the libGDX app in one of three modes given at construction: SELECTING shows a
 * region-selection screen, PLACING shows one of two placing screens chosen by a stored preference,
 * and REVIEWING shows a world viewer. create must run first; it opens the project store (except
 * when reviewing), sets up one InputMultiplexer that screens and the active layer register with,
 * and sets the first screen. Most GameHost methods forward straight to the LauncherCallback host.
 * render clears the frame, draws the screen, updates the active layer and, in debug mode, overlays
 * profiler statistics.
 */
package com.galsano.maketoolisoviewer;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.kotcrab.vis.ui.VisUI;
import com.galsano.maketoolisoviewer.play.NativeRenderer;
import com.galsano.maketoolisoviewer.shower.PlacingShower;
import com.galsano.maketoolisoviewer.shower.WorldShower;

import layers.LayerModel;
import screens.PlacingScreen2D;
import screens.SelectingScreen;
import app.building.Placing2dShower;
import app.building.PlacingWorldShower;
import util.ResourceManager;
import project.ProjectStore;
import app.support.Logger;
import app.media.GameHost;
import app.media.LauncherCallback;
import app.media.StatsBuilder;

import java.io.File;
import java.util.Locale;

public class MainGame extends Game implements GameHost {
    private NumberTool.mode mode;
    /**
     * Current screen, kept here as well as in Game so setShower can dispose it and
     * notifyWorldScreen can cast it.
     */
    private Screen screen;
    private String filePath;
    private LauncherCallback host;
    private String worldPath;
    private String worldName;
    /**
     * World bounds passed unchanged to whichever placing or viewing screen create builds; only the
     * long constructor sets them, so they stay 0 otherwise.
     */
    private int minY;
    private int maxY;
    private int maxX;
    private int maxZ;
    private int sizeY;
    private InputMultiplexer inputMultiplexer;
    /**
     * Active layer whose input processor sits in the multiplexer; render updates it every frame
     * and resize passes the new size to it.
     */
    private LayerModel view;
    private GLProfiler profiler;
    private SpriteBatch spriteBatch;
    /**
     * Top edge for the debug overlay text, captured once in create, so later resizes do not move
     * it.
     */
    private int viewHeight;
    private int viewOffsetX;
    /**
     * Set only at the end of a full create; pause and resume reach the screen only when it is
     * true.
     */
    private boolean initialized = false;

    /**
     * Long constructor for PLACING and REVIEWING, which need a world path and name; create rejects
     * those modes when either is null.
     */
    public MainGame(NumberTool.mode mode, String filePath, LauncherCallback host, String worldPath, String worldName, int minY, int maxY, int maxX, int maxZ, int sizeY) {
        this(mode, filePath, host);
        this.worldPath = worldPath;
        this.worldName = worldName;
        this.minY = minY;
        this.maxY = maxY;
        this.maxX = maxX;
        this.maxZ = maxZ;
        this.sizeY = sizeY;
    }

    /**
     * Leaves world path and name null, so it suits only modes that create does not check for them,
     * such as SELECTING.
     */
    public MainGame(NumberTool.mode mode, String filePath, LauncherCallback host) {
        this.mode = mode;
        this.filePath = filePath;
        this.host = host;
    }

    @Override
    public void create() {
        Logger.logDebug("===aaa===", "create()");
        if (this.mode == NumberTool.mode.PLACING || this.mode == NumberTool.mode.REVIEWING) {
            // Without a world to open, the host gets the error and is cancelled, and create
            // returns before anything is set up, so initialized stays false.
            if (this.worldPath == null || this.worldName == null) {
                this.host.onException(new Exception("file Path or Name is null"));
                this.host.onError("Bad building, try again");
                this.host.cancel();
                return;
            }
        }

        // Reviewing does not open the project store, and dispose skips closing it in the same
        // mode, so open and close stay paired.
        if (this.mode != NumberTool.mode.REVIEWING) {
            ProjectStore.getInstance().open(this.filePath, this.host);
        }

        ResourceManager.getInstance().setLocale(Locale.getDefault());
        NativeRenderer.loadUVs();
        this.inputMultiplexer = new InputMultiplexer();
        // Every processor added later goes through this multiplexer, so it must exist before any
        // screen is built and calls addInputProcessor.
        Gdx.input.setInputProcessor(this.inputMultiplexer);
        // VisUI is static state, so it is loaded only when not already loaded, which avoids a
        // second load on a repeat create.
        if (!VisUI.isLoaded()) {
            VisUI.load(VisUI.SkinScale.X2);
        }

        PlacingShower shower;
        if (this.mode == NumberTool.mode.SELECTING) {
            this.screen = new SelectingScreen(this);
        } else if (this.mode == NumberTool.mode.PLACING) {
            // The stored boolean chooses the screen: true builds PlacingScreen2D, and false, also
            // the default when the key is unset, builds Placing2dShower.
            boolean placing2d = Gdx.app.getPreferences("dimensionPrefs").getBoolean("placing2d", false);
            if (placing2d) {
                shower = new PlacingScreen2D(this, this.worldPath, this.worldName, this.minY, this.maxY, this.maxX, this.maxZ, this.sizeY);
            } else {
                shower = new Placing2dShower(this, this.worldPath, this.worldName, this.minY, this.maxY, this.maxX, this.maxZ, this.sizeY);
            }
            this.screen = shower;
        } else if (this.mode == NumberTool.mode.REVIEWING) {
            shower = new PlacingWorldShower(this, this.worldPath, this.worldName, this.minY, this.maxY, this.maxX, this.maxZ, this.sizeY);
            this.screen = shower;
        }

        // For a mode other than the three handled here, screen stays null and Game has nothing to
        // draw.
        this.setScreen(this.screen);
        // Profiler and batch exist only in debug mode; render and dispose check them for null
        // before use.
        if (NumberTool.debugMode) {
            this.profiler = new GLProfiler(Gdx.graphics);
            this.profiler.enable();
            this.spriteBatch = new SpriteBatch();
            this.viewHeight = Gdx.graphics.getHeight();
            this.viewOffsetX = 0;
        }

        this.initialized = true;
    }

    @Override
    public void addInputProcessor(InputProcessor processor) {
        Logger.logDebug("===aaa===", "a(InputProcessor var1)");
        // The identity check (true flag) stops the same processor from being registered twice;
        // removeInputProcessor likewise ignores one that is not present.
        if (!this.inputMultiplexer.getProcessors().contains(processor, true)) {
            this.inputMultiplexer.addProcessor(processor);
        }

    }

    @Override
    public void removeInputProcessor(InputProcessor processor) {
        if (this.inputMultiplexer.getProcessors().contains(processor, true)) {
            this.inputMultiplexer.removeProcessor(processor);
        }

    }

    @Override
    public void dispose() {
        Logger.logDebug("===aaa===", "dispose()");
        // Teardown runs roughly in reverse order of create: screen and layer first, then VisUI,
        // the project store and shared resources.
        if (this.screen != null) {
            this.screen.dispose();
        }

        if (this.view != null) {
            this.view.release();
        }

        if (VisUI.isLoaded()) {
            VisUI.dispose();
        }

        if (this.mode != NumberTool.mode.REVIEWING) {
            ProjectStore.getInstance().close();
        }

        ResourceManager.getInstance().dispose();
        if (NumberTool.debugMode) {
            if (this.spriteBatch != null) {
                this.spriteBatch.dispose();
            }

            if (this.profiler != null) {
                this.profiler.disable();
            }
        }

    }

    @Override
    public void setShower(Screen newScreen) {
        Logger.logDebug("===aaa===", "a(Screen var1)");
        // The outgoing screen is disposed before the switch, so callers must not reuse it;
        // Game.setScreen then hides the old screen and shows and resizes the new one.
        this.screen.dispose();
        this.screen = newScreen;
        this.setScreen(newScreen);
    }

    @Override
    public void exit() {
        Logger.logDebug("===aaa===", "exit()");
        this.host.cancel();
    }

    @Override
    public void setLayer(LayerModel layer) {
        Logger.logDebug("===aaa===", "a(com.moon.processor.buildingtools.View.a.a var1)");
        // The old layer is released only when its processor is still registered, and is then
        // dropped, so a null layer leaves no view to update or release again.
        if (this.view != null) {
            if (this.inputMultiplexer.getProcessors().contains(this.view.getInputProcessor(), true)) {
                this.removeInputProcessor(this.view.getInputProcessor());
                this.view.release();
                this.view = null;
            }

            if (layer != null) {
                this.view = layer;
                this.addInputProcessor(this.view.getInputProcessor());
            }
        } else if (layer != null) {
            this.view = layer;
            this.addInputProcessor(this.view.getInputProcessor());
        }

    }

    @Override
    public void reportError(Exception error) {
        Logger.logDebug("===aaa===", "a(Exception var1)");
        this.host.onException(error);
    }

    @Override
    public void back(boolean busy) {
        Logger.logDebug("===aaa===", "a(boolean var1)");
        this.host.onCompleted(busy);
    }

    @Override
    public void finishWithResult(long result) {
        this.host.finishWithResult(result);
    }

    @Override
    public long getBytesLeft() {
        return this.host.getBytesLeft();
    }

    @Override
    public void showHeightLimit(int worldTop) {
        Logger.logDebug("===aaa===", " a(int var1)");
        this.host.showHeightLimit(worldTop);
    }

    @Override
    public void showMessage(String message, int duration) {
        Logger.logDebug("===aaa===", "var1:" + message + " var2" + duration);
        this.host.onStatusUpdate(message, duration);
    }

    public void notifyWorldScreen() {
        // postRunnable makes the refresh run on the render thread; if the current screen is not a
        // WorldShower, the cast fails and only an error is logged.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    ((WorldShower) MainGame.this.screen).refresh();
                } catch (ClassCastException e) {
                    Gdx.app.error("tester", "current screen is not WorldScreen");
                }

            }
        });
    }

    @Override
    public void pause() {
        // Keeps lifecycle calls from reaching Game when create returned early.
        if (this.initialized) {
            super.pause();
        }

    }

    @Override
    public void setRegion(int bottomLayer, int topLayer, int chunksOnZ, int chunksOnX, int worldTop) {
        Logger.logDebug("===aaa===", "a(int var1 " + bottomLayer + ", int var2 " + topLayer + ", int var3 " + chunksOnZ + ", int var4 " + chunksOnX + ", int var5 " + worldTop + ")");
        this.host.finishWithSelection(bottomLayer, topLayer, chunksOnZ, chunksOnX, worldTop);
    }

    @Override
    public void render() {
        // Every frame clears colour and depth to a light blue before the screen draws.
        Gdx.gl.glClearColor(0.564F, 0.792F, 0.976F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        super.render();
        // The layer updates after the screen renders, using the same frame delta.
        if (this.view != null) {
            this.view.update(Gdx.graphics.getDeltaTime());
        }

        if (NumberTool.debugMode && this.spriteBatch != null && this.profiler != null) {
            this.spriteBatch.begin();
            // Heap figures are in kilobytes: 50 MB in use gives 52428800 / 1024 = 51200.
            long usedHeap = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L;
            long maxHeap = Runtime.getRuntime().maxMemory() / 1024L;
            StatsBuilder.getInstance().appendLine("Draw calls: ").appendInt(this.profiler.getDrawCalls()).appendLine("JVM heap used: ").appendLong(usedHeap).appendString(" kb, max: ").appendLong(maxHeap).appendLine("Native heap used: ").appendLong(this.host.getNativeHeapAllocated()).appendString(" kb, max: ").appendLong(this.host.getNativeHeapSize()).appendLine("Vertices total: ").appendFloat(this.profiler.getVertexCount().total).appendLine("Fps: ").appendInt(Gdx.graphics.getFramesPerSecond());
            // Text is drawn from the top-left corner, at x offset 0 and the window height captured
            // in create.
            ResourceManager.getInstance().getFont().draw(this.spriteBatch, StatsBuilder.getInstance().getBuffer(), this.viewOffsetX, this.viewHeight);
            this.spriteBatch.end();
            // Resetting the profiler and clearing the shared builder means each frame's figures
            // cover only that frame and lines do not pile up across frames.
            this.profiler.reset();
            StatsBuilder.getInstance().clear();
        }

    }

    @Override
    public void resize(int width, int height) {
        Logger.logDebug("===aaa===", "resize()");
        // The layer is resized before the screen, so both get the new size in the same call.
        if (this.view != null) {
            this.view.resize(width, height);
        }

        super.resize(width, height);
    }

    @Override
    public void resume() {
        Logger.logDebug("===aaa===", "resume()");
        if (this.initialized) {
            super.resume();
        }

    }

    @Override
    public File getFile() {
        Logger.logDebug("===aaa===", "d()");
        return this.host.getArrayFile();
    }

    @Override
    public void dismiss() {
        Logger.logDebug("===aaa===", "c()");
        this.host.finishWithParams();
    }
}
