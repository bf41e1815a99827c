/*
 * Robolectric tests of the viewer in REVIEWING mode. It opens a PlacingWorldShower over the
 * building the intent names, a drag turns its camera, Confirm returns the building's extras, and
 * Cancel or a null file name closes it with no result. One test also works RegionVertexData on its
 * own: it puts two regions of ten floats, removes them and reads the vertex count and buffer.
 */
package com.galsano.maketoolisoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import app.building.PlacingWorldShower;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.galsano.maketoolisoviewer.play.NativeRenderer;

import engine.ChunkPos;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import render.mesh.RegionVertexData;

@RunWith(RobolectricTestRunner.class)
public class ReviewingTest {

    @Test
    public void reviewShowsTheBuildingAndConfirmReturnsItsExtras() throws Exception {
        // Layers 0 to 9 of b1; buildingIntent adds chunksOnX 3 and chunksOnY 2.
        ViewerRun run = new ViewerRun(ViewerRun.buildingIntent(NumberTool.mode.REVIEWING, "b1", 0, 9));
        assertTrue(run.screen() instanceof PlacingWorldShower);
        NativeRenderer building = ReflectionHelpers.getField(run.screen(), "renderer");
        // Chunks are built while frames run, and once any exist the test expects six loaded.
        run.until(() -> building.getChunkCount() > 0);
        assertEquals(6, building.getLoadedChunkCount());

        PerspectiveCamera camera = ReflectionHelpers.getField(run.screen(), "camera");
        // cpy keeps the old direction, because camera.direction is one Vector3 that the camera
        // changes in place.
        Vector3 before = camera.direction.cpy();
        // A drag from (100,100) to (160,130) must turn the camera.
        run.touch(MotionEvent.ACTION_DOWN, 100, 100);
        run.touch(MotionEvent.ACTION_MOVE, 160, 130);
        run.touch(MotionEvent.ACTION_UP, 160, 130);
        assertNotEquals(before, camera.direction);

        run.press("Confirm", 1);
        assertTrue(run.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(run.activity).getResultCode());
        Intent result = shadowOf(run.activity).getResultIntent();
        // The result carries back the intent's file name, topY 9 and chunksOnX 3, plus an array
        // path inside the app's cache folder.
        assertEquals("b1", result.getStringExtra("fileName"));
        assertEquals(9, result.getIntExtra("topY", 0));
        assertEquals(3, result.getIntExtra("chunksOnX", 0));
        assertTrue(result.getStringExtra("arrayPath").startsWith(run.activity.getCacheDir().getPath()));
        run.close();
    }

    @Test
    public void removedRegionsAreNoLongerDrawn() throws Exception {
        ViewerRun run = new ViewerRun(ViewerRun.buildingIntent(NumberTool.mode.REVIEWING, "b1", 0, 9));
        RegionVertexData data = new RegionVertexData(0);
        FloatBuffer floats = BufferUtils.newFloatBuffer(10).put(new float[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        // rewind sets the position back to 0 after the put, so each put below reads all ten floats
        // from the start.
        floats.rewind();
        data.put(new ChunkPos(0, 0), floats, 10);
        data.put(new ChunkPos(1, 0), floats, 10);
        // Once region 1,0 is removed, the test expects 2 vertices.
        data.removeRegion(new ChunkPos(1, 0));
        assertEquals(2, data.getNumVertices());
        // Removing region 0,0 as well must leave 0 at float index 3 of the buffer.
        data.removeRegion(new ChunkPos(0, 0));
        assertEquals(0, data.getBuffer().get(3), 0);
        data.dispose();

        // With the layer cleared, two frames must still render before the activity is finished by
        // hand.
        run.activity.game.setLayer(null);
        run.frames(2);
        run.activity.finish();
        run.close();
    }

    @Test
    public void cancelAndABadBuildingCloseWithoutAResult() throws Exception {
        ViewerRun run = new ViewerRun(ViewerRun.buildingIntent(NumberTool.mode.REVIEWING, "b1", 0, 9));
        run.press("Cancel", 1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(run.activity).getResultCode());
        assertTrue(run.activity.isFinishing());
        run.close();

        // A null file name is handled during setup: a toast, RESULT_CANCELED and finish.
        run = new ViewerRun(ViewerRun.buildingIntent(NumberTool.mode.REVIEWING, null, 0, 9));
        assertEquals("Bad building, try again", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(run.activity).getResultCode());
        assertTrue(run.activity.isFinishing());
        run.close();
    }
}
