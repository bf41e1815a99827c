/*
 * Starts MCGamerLauncher through Robolectric and drives it the way a user would. Game time moves
 * only when the main looper is idled, so frames, until, press and touch all advance it by 16 ms
 * per frame. press looks for a VisTextButton by its text in the visible scene graph of each Stage
 * in the input multiplexer and touches it near its corner, and touch sends a MotionEvent to the
 * game view. buildingIntent builds the launch intent the tests share, and close takes the activity
 * through pause, stop and destroy.
 */
package com.galsano.maketoolisoviewer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.kotcrab.vis.ui.widget.VisTextButton;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the viewer as the app does and works its screen: frames, HUD buttons, touches. */
final class ViewerRun {
    /**
     * The controller drives the lifecycle, and activity is the one instance it created, the same
     * for the whole run.
     */
    final ActivityController<MCGamerLauncher> controller;
    final MCGamerLauncher activity;

    ViewerRun(Intent intent) {
        // setup runs create, start and resume, so the game and its screen exist when the
        // constructor returns.
        controller = Robolectric.buildActivity(MCGamerLauncher.class, intent).setup();
        activity = controller.get();
    }

    /** The extras a building's Review or Place button gives, for an unpacked building file. */
    static Intent buildingIntent(NumberTool.mode mode, String fileName, int bottomY, int topY) throws IOException {
        // Every call creates an empty b1 in the cache's tempReading folder, whatever fileName is
        // passed, so the default building file always exists. A null fileName still puts a null
        // extra.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tempReading");
        dir.mkdirs();
        new File(dir, "b1").createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCGamerLauncher.class);
        intent.putExtra("mode", mode);
        intent.putExtra("filePath", dir.getAbsolutePath());
        intent.putExtra("fileName", fileName);
        intent.putExtra("bottomY", bottomY);
        intent.putExtra("topY", topY);
        // Fixed geometry: 2 chunks on Y, 3 on X and a world top of 320. Tests read these values
        // back from results.
        intent.putExtra("chunksOnY", 2);
        intent.putExtra("chunksOnX", 3);
        intent.putExtra("worldTop", 320);
        return intent;
    }

    Object screen() {
        // The libGDX screen the game shows now. Tests check its class and read its fields through
        // reflection.
        return activity.game.getScreen();
    }

    void frames(int n) {
        // Each frame is 16 ms of main-looper time, so n = 60 idles for 960 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * n));
    }

    /** Renders frames until the condition holds, giving background builds real time (a minute at most) to run. */
    void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is real time, 60 s in nanoseconds, and the condition is checked before each
        // frame. The 5 ms sleep gives background threads time to run between frames.
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end; ) {
            if (condition.getAsBoolean()) {
                return;
            }
            frames(1);
            Thread.sleep(5);
        }
        fail("condition not reached");
    }

    /** Touches the HUD button with this text, holds it for the given frames, and lets go. */
    void press(String text, int holdFrames) {
        // One frame first lets the HUD lay out before the button is looked up.
        frames(1);
        for (InputProcessor p : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()) {
            if (p instanceof Stage) {
                // If a Stage has no visible match, the search moves on to the next Stage, and only
                // the first visible match is pressed.
                VisTextButton button = find(((Stage) p).getRoot(), text);
                if (button != null && button.isVisible()) {
                    // The point (4,4) inside the button is converted from stage to screen
                    // coordinates, because touchDown takes screen pixels.
                    Vector2 at = ((Stage) p).stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(4, 4)));
                    p.touchDown((int) at.x, (int) at.y, 0, 0);
                    // The hold length matters to tests that hold for many frames, such as 70 on
                    // Layer up. The frame after touchUp lets the click act.
                    frames(holdFrames);
                    p.touchUp((int) at.x, (int) at.y, 0, 0);
                    frames(1);
                    return;
                }
            }
        }
        fail("no button " + text);
    }

    private static VisTextButton find(Actor actor, String text) {
        // contentEquals compares the button's CharSequence text with the string by content.
        if (actor instanceof VisTextButton && text.contentEquals(((VisTextButton) actor).getText())) {
            return (VisTextButton) actor;
        }
        // The search skips the children of an invisible group. A hidden button that matches is
        // still returned, and press then rejects it.
        if (actor instanceof Group && actor.isVisible()) {
            for (Actor child : ((Group) actor).getChildren()) {
                VisTextButton found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A touch on the game view, as the device sends it; a frame follows so the game reads it. */
    void touch(int action, float x, float y) {
        // The game view is the first child of the first child of android.R.id.content, and this
        // lookup needs that layout.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View gameView = ((ViewGroup) content).getChildAt(0);
        assertNotNull(gameView);
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0.
        gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        frames(1);
    }

    void close() {
        // Takes the activity through pause, stop and destroy, even when it has already finished.
        controller.pause().stop().destroy();
    }
}
