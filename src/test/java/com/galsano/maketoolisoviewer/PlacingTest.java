/*
 * Robolectric tests of the viewer in PLACING mode, driven through ViewerRun: the building is moved
 * between the 3D, 2D and lift screens, placed, and the Back dialog is answered both ways. The
 * placing intent points the viewer at a world folder copied out of a tree that StorageProvider
 * serves, and passes the tree and the world's document uri as extras so placing can write the copy
 * back into the tree. The checks cover the result code, the result intent, the files that land
 * under root/w1, and the removal of the copy.
 */
package com.galsano.maketoolisoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AlertDialog;

import app.building.Placing2dShower;
import app.building.PlacingLiftShower;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import screens.PlacingScreen2D;

/** On a phone-sized screen in pixels, so the HUD's two columns fit side by side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class PlacingTest {

    /** A building 251 layers tall over a world copied out of the granted worlds tree, as the world list leaves it. */
    private static Intent placing(File base) throws Exception {
        // The tree's own w1 lives under root, and the working copy w1 sits beside it in base
        // together with its name file.
        File root = new File(base, "root");
        new File(root, "w1/db").mkdirs();
        Uri tree = StorageProvider.serve(base, "primary:root");
        File copy = new File(base, "w1");
        new File(copy, "db").mkdirs();
        Files.write(new File(copy, "levelname.txt").toPath(), "My world".getBytes());
        // Bottom 0 and top 250 give the 251 layers named above.
        Intent intent = ViewerRun.buildingIntent(NumberTool.mode.PLACING, "b1", 0, 250);
        intent.putExtra("pathToMinecraftWorld", copy.getAbsolutePath());
        intent.putExtra("worldsFolder", tree.toString());
        intent.putExtra("worldFolderName", "w1");
        intent.putExtra("minecraftWorldFolder", DocumentsContract.buildDocumentUriUsingTree(tree, "primary:root/w1").toString());
        return intent;
    }

    @Test
    public void placementMadeInTheViewsReachesTheWorldCopiedBack() throws Exception {
        File base = Files.createTempDirectory("placing").toFile();
        ViewerRun run = new ViewerRun(placing(base));
        assertTrue(run.screen() instanceof Placing2dShower);

        // After seventy frames on Layer up the screen stands at layer 69, and the toast refuses
        // level 320. 69 + 251 layers = 320, the worldTop that buildingIntent sets.
        run.press("Layer up", 70);
        assertEquals(69, (int) ReflectionHelpers.getField(run.screen(), "layer"));
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Not enough space for level ?320"));

        // One Rotate press gives 90 degrees. The rotation carries into the 2D screen and survives
        // a trip to the lift screen and back.
        run.press("Rotate", 1);
        run.press("2D", 1);
        assertTrue(run.screen() instanceof PlacingScreen2D);
        assertEquals(90f, ReflectionHelpers.getField(run.screen(), "rotation"), 0);
        run.press("Lift", 1);
        assertTrue(run.screen() instanceof PlacingLiftShower);
        run.press("Back", 1);
        assertEquals(90f, ReflectionHelpers.getField(run.screen(), "rotation"), 0);
        // After one step Forward, Place writes the placement whose rotation and x, y and z are
        // checked below.
        run.press("Forward", 1);
        run.press("Place", 1);
        // until keeps rendering frames until placing has finished the activity.
        run.until(run.activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(run.activity).getResultCode());
        String world = shadowOf(run.activity).getResultIntent().getStringExtra("pathToMinecraftWorld");
        assertEquals(new File(base, "w1").getAbsolutePath(), world);
        // The result still names the copied world's path, but the copy itself has been removed
        // after going back into the tree.
        assertFalse(new File(world).exists());
        // The placement and the name file land in root/w1, the folder the minecraftWorldFolder
        // document uri points at.
        String placed = new String(Files.readAllBytes(new File(base, "root/w1/db/placements.txt").toPath()));
        assertTrue(placed, placed.contains("rotation=90 x=-256.0 y=65 z=800.0"));
        assertTrue(new File(base, "root/w1/levelname.txt").exists());
        run.close();
    }

    @Test
    public void backAsksToKeepPlacingOrCancel() throws Exception {
        ViewerRun run = new ViewerRun(placing(Files.createTempDirectory("placing").toFile()));
        run.press("Back", 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.frames(2);
        assertFalse(run.activity.isFinishing());
        run.press("Back", 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.frames(1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(run.activity).getResultCode());
        assertTrue(run.activity.isFinishing());
        run.close();
    }
}
