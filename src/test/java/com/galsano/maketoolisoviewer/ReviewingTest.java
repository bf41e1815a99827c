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
import com.galsano.maketoolisoviewer.play.NativeRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReviewingTest {

    @Test
    public void reviewShowsTheBuildingAndConfirmReturnsItsExtras() throws Exception {
        ViewerRun run = new ViewerRun(ViewerRun.buildingIntent(NumberTool.mode.REVIEWING, "b1", 0, 9));
        assertTrue(run.screen() instanceof PlacingWorldShower);
        NativeRenderer building = ReflectionHelpers.getField(run.screen(), "renderer");
        run.until(() -> building.getChunkCount() > 0);
        assertEquals(6, building.getLoadedChunkCount());

        PerspectiveCamera camera = ReflectionHelpers.getField(run.screen(), "camera");
        Vector3 before = camera.direction.cpy();
        run.touch(MotionEvent.ACTION_DOWN, 100, 100);
        run.touch(MotionEvent.ACTION_MOVE, 160, 130);
        run.touch(MotionEvent.ACTION_UP, 160, 130);
        assertNotEquals(before, camera.direction);

        run.press("Confirm", 1);
        assertTrue(run.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(run.activity).getResultCode());
        Intent result = shadowOf(run.activity).getResultIntent();
        assertEquals("b1", result.getStringExtra("fileName"));
        assertEquals(9, result.getIntExtra("topY", 0));
        assertEquals(3, result.getIntExtra("chunksOnX", 0));
        assertTrue(result.getStringExtra("arrayPath").startsWith(run.activity.getCacheDir().getPath()));
        run.close();
    }

    @Test
    public void cancelAndABadBuildingCloseWithoutAResult() throws Exception {
        ViewerRun run = new ViewerRun(ViewerRun.buildingIntent(NumberTool.mode.REVIEWING, "b1", 0, 9));
        run.press("Cancel", 1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(run.activity).getResultCode());
        assertTrue(run.activity.isFinishing());
        run.close();

        run = new ViewerRun(ViewerRun.buildingIntent(NumberTool.mode.REVIEWING, null, 0, 9));
        assertEquals("Bad building, try again", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(run.activity).getResultCode());
        assertTrue(run.activity.isFinishing());
        run.close();
    }
}
