/*
 * A runnable harness rather than a check. It builds a viewer intent from system properties, runs
 * sixty frames, and prints the screen's class, whether the activity is finishing, the text of
 * every visible label under each Stage in the input multiplexer, and the latest toast. Without
 * -Dbuilding it uses the empty b1 that buildingIntent creates, and without -Dworld it makes a new
 * empty w1 under a temp directory.
 */
package com.galsano.maketoolisoviewer;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts MCGamerLauncher in Robolectric as the app does and prints the screen it opens, its HUD and
 * its last message. -Dmode=REVIEWING|PLACING|SELECTING; -Dbuilding=FILE, an unpacked building as Review and Place
 * leave it (default: an empty one); -Dworld=DIR, a world folder for PLACING and SELECTING (default: a new one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class ShowViewer {

    @Test
    public void show() throws Exception {
        // valueOf throws for a name outside the enum; the default is REVIEWING.
        NumberTool.mode mode = NumberTool.mode.valueOf(System.getProperty("mode", "REVIEWING"));
        Intent intent = ViewerRun.buildingIntent(mode, "b1", 0, 9);
        if (System.getProperty("building") != null) {
            // The file's parent folder and name replace the filePath and fileName extras that
            // buildingIntent set.
            File building = new File(System.getProperty("building")).getAbsoluteFile();
            intent.putExtra("filePath", building.getParent());
            intent.putExtra("fileName", building.getName());
        }
        // A temp directory is made in every case, but w1 inside it is created and used only when
        // no -Dworld is given.
        File world = new File(Files.createTempDirectory("world").toFile(), "w1");
        if (System.getProperty("world") != null) {
            world = new File(System.getProperty("world")).getAbsoluteFile();
        } else {
            world.mkdirs();
        }
        intent.putExtra("pathToMinecraftWorld", world.getPath());
        ViewerRun run = new ViewerRun(intent);
        // Sixty frames of 16 ms, 960 ms of main-looper time, let the screen open before anything
        // is printed.
        run.frames(60);
        System.out.println("=== " + mode + ": " + (run.screen() == null ? "no screen" : run.screen().getClass().getSimpleName())
                + (run.activity.isFinishing() ? " (finished)" : ""));
        // The HUD is printed only when Gdx.input exists and its processor is an InputMultiplexer.
        if (Gdx.input != null && Gdx.input.getInputProcessor() instanceof InputMultiplexer) {
            for (InputProcessor p : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()) {
                if (p instanceof Stage) {
                    print(((Stage) p).getRoot());
                }
            }
        }
        System.out.println("message: " + ShadowToast.getTextOfLatestToast());
        run.close();
    }

    /**
     * Prints label texts depth first, each indented by two spaces. An invisible actor hides its
     * whole subtree, including any labels inside it.
     */
    private static void print(Actor actor) {
        if (!actor.isVisible()) {
            return;
        }
        if (actor instanceof Label) {
            System.out.println("  " + ((Label) actor).getText());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                print(child);
            }
        }
    }
}
