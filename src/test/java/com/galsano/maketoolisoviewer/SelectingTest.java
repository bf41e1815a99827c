/*
 * Robolectric test of the viewer in SELECTING mode over an empty world folder. The user taps an
 * area's corners on the map, edits them in the 3D point view, chooses the top and bottom layers,
 * and saves. Screen state is read through reflection on fields such as points, building, maxLayer
 * and minLayer, and the test waits for building to turn false before acting on a freshly built
 * screen. The result intent gives the layer range, the world top, a screenshot file and a saved
 * array file, whose header and layer lines are checked.
 */
package com.galsano.maketoolisoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import app.building.SelectingChunkAreaShower;
import app.building.SelectingPointShower;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.galsano.maketoolisoviewer.play.NativeRenderer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import screens.SelectingScreen;
import utils.BackgroundExecutor;

/** On a phone-sized screen in pixels, so the HUD's two columns fit side by side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class SelectingTest {
    private static final String TAP_TO_SELECT = "Tap the corners of the area you want to save";

    /**
     * A down and an up at one point, each followed by a frame, make a tap.
     */
    private static void tap(ViewerRun run, float x, float y) {
        run.touch(MotionEvent.ACTION_DOWN, x, y);
        run.touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Reads any int field of the current screen by name, not only layers; maxX and maxZ are read
     * this way too.
     */
    private static int layer(ViewerRun run, String name) {
        return ReflectionHelpers.getField(run.screen(), name);
    }

    @Test
    public void tappedAreaIsSavedWithTheChosenLayers() throws Exception {
        File world = new File(Files.createTempDirectory("selecting").toFile(), "w1");
        new File(world, "db").mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCGamerLauncher.class);
        intent.putExtra("mode", NumberTool.mode.SELECTING);
        intent.putExtra("pathToMinecraftWorld", world.getAbsolutePath());
        ViewerRun run = new ViewerRun(intent);
        assertTrue(run.screen() instanceof SelectingScreen);
        NativeRenderer shown = ReflectionHelpers.getField(run.screen(), "renderer");
        // Waits until the background build is over and at least one chunk is loaded, then checks
        // that the chunk at maxX, maxZ is among them.
        run.until(() -> !(boolean) ReflectionHelpers.getField(run.screen(), "building") && shown.getLoadedChunkCount() > 0);
        assertTrue(shown.isChunkLoaded(layer(run, "maxX"), layer(run, "maxZ")));
        // Confirm with no points only shows the hint toast.
        run.press("Confirm", 1);
        assertEquals(TAP_TO_SELECT, ShadowToast.getTextOfLatestToast());

        Array<Vector3> points = ReflectionHelpers.getField(run.screen(), "points");
        // Four taps on the corners of a 200 by 180 pixel rectangle add four points, all at y 0.
        tap(run, 300, 150);
        tap(run, 500, 150);
        tap(run, 500, 330);
        tap(run, 300, 330);
        assertEquals(4, points.size);
        assertEquals(0, points.get(2).y, 0);
        // A press held at the centre (400,240) for 600 ms of real time and two frames takes one
        // point away, leaving three.
        run.touch(MotionEvent.ACTION_DOWN, 400, 240);
        Thread.sleep(600);
        run.frames(2);
        run.touch(MotionEvent.ACTION_UP, 400, 240);
        assertEquals(3, points.size);

        // In the 3D point view a tap near the bottom edge at (400,470) brings the list back to
        // four points, the newest at y 0. All four survive the switch back to 2D.
        run.press("3D", 1);
        assertTrue(run.screen() instanceof SelectingPointShower);
        tap(run, 400, 470);
        // The 3D screen keeps its own points field, so the list is read again.
        points = ReflectionHelpers.getField(run.screen(), "points");
        assertEquals(4, points.size);
        assertEquals(0, points.peek().y, 0);
        run.press("2D", 1);
        assertEquals(4, ((Array<?>) ReflectionHelpers.getField(run.screen(), "points")).size);

        // Confirm with four points opens the chunk area screen, whose range is 0 to 63 once its
        // build ends.
        run.press("Confirm", 1);
        assertTrue(run.screen() instanceof SelectingChunkAreaShower);
        run.until(() -> layer(run, "maxLayer") == 63 && !(boolean) ReflectionHelpers.getField(run.screen(), "building"));
        assertEquals(0, layer(run, "minLayer"));
        // Holding Top + and Bottom - for twenty frames moves neither edge past 63 and 0. A single
        // Top - then lowers the top to 62.
        run.press("Top +", 20);
        run.press("Bottom -", 20);
        run.press("Top -", 1);
        assertEquals(62, layer(run, "maxLayer"));
        assertEquals(0, layer(run, "minLayer"));
        // The second press cancels the reload the first queued behind a busy worker, before it starts.
        CountDownLatch busy = new CountDownLatch(1);
        BackgroundExecutor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Once the blocked task is released, the top is back at 62, as topY in the result shows.
        run.press("Top -", 1);
        run.press("Top +", 1);
        busy.countDown();

        // The reload must finish before Confirm saves.
        run.until(() -> !(boolean) ReflectionHelpers.getField(run.screen(), "building"));
        run.press("Confirm", 1);
        run.until(run.activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(run.activity).getResultCode());
        Intent result = shadowOf(run.activity).getResultIntent();
        // bottomY 0 and topY 62 as chosen, worldTop 320, an existing building.jpeg screenshot, and
        // an array file that starts with its header line and holds both layer lines.
        assertEquals(0, result.getIntExtra("bottomY", -1));
        assertEquals(62, result.getIntExtra("topY", -1));
        assertEquals(320, result.getIntExtra("worldTop", -1));
        assertTrue(new File(result.getStringExtra("screenPath")).getName().equals("building.jpeg"));
        assertTrue(new File(result.getStringExtra("screenPath")).exists());
        String saved = new String(Files.readAllBytes(new File(result.getStringExtra("arrayPath")).toPath()));
        assertTrue(saved, saved.startsWith("maketool-stub-selection 1\n") && saved.contains("minLayer 0\nmaxLayer 62\n"));
        run.close();
    }
}
