/*
 * Robolectric tests of MainAct's start: which documents become local buildings, the tab bar it
 * shows once ready, and whether a start that is paused, stopped or recreated part-way still
 * reaches the tabs. start() sets up an activity and then waits through idleUntil until the tab
 * layout can be found, so every assertion runs after the start work has finished. The first test
 * launches three times in one test and relies on what carries over between launches: the saved
 * buildings and the stored date preference.
 */
package com.galsano.buildingsforminecraftpe.ui.view;

import static com.galsano.buildingsforminecraftpe.StandIns.idleUntil;
import static com.galsano.buildingsforminecraftpe.StandIns.putDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.support.PrefsUtil;

import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.StandIns;
import com.galsano.buildingsforminecraftpe.data.Building;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import utils.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public TemporaryFolder standIn = new TemporaryFolder();

    /**
     * Setup returns before the tab layout exists, so callers can only read R.id.tab_layout after
     * the wait below.
     */
    private MainAct start() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        idleUntil(() -> act.findViewById(R.id.tab_layout) != null);
        return act;
    }

    @Test
    public void startSavesBundledAndApprovedBuildingsShowsTabsAndFetchesAllNewApprovedOncePerDay() {
        StandIns.useFolder(standIn.getRoot());
        // The asserts below show which of these are saved: "bundled" (true) and "approved" (1)
        // are, and "pending" (0) is not.
        putDocument("bundled", "house", "ann", true, 1, 10);
        putDocument("approved", "castle", "ann", false, 1, 20);
        putDocument("pending", "castle", "ann", false, 0, 30);

        TabLayout tabs = start().findViewById(R.id.tab_layout);
        assertEquals(11, tabs.getTabCount());
        assertEquals("Houses", tabs.getTabAt(0).getText().toString());
        assertEquals("My buildings", tabs.getTabAt(10).getText().toString());
        assertTrue(Building.exist("bundled"));
        assertTrue(Building.exist("approved"));
        assertFalse(Building.exist("pending"));
        // 20 is the last value of the approved document, not the bundled 10 or the unsaved pending
        // 30.
        assertEquals(20, Building.lastNoLocalMt());

        // Twelve more approved documents with values 40 to 51. The next start on the same day must
        // not fetch them.
        for (int i = 0; i < 12; i++) {
            putDocument("approved-later" + i, "castle", "ann", false, 1, 40 + i);
        }
        start();
        assertFalse(Building.exist("approved-later0"));

        // Replacing the stored date lets the next start fetch again, so all twelve arrive and
        // lastNoLocalMt moves to 51 (40 + 11).
        PrefsUtil.putPref("ListFirebaseDBLastDateKey2", "an earlier day");
        start();
        for (int i = 0; i < 12; i++) {
            assertTrue(Building.exist("approved-later" + i));
        }
        assertEquals(51, Building.lastNoLocalMt());
    }

    @Test
    public void leavingOrRecreatingDuringTheStartStillEndsOnTheTabs() throws Exception {
        StandIns.useFolder(standIn.getRoot());
        // Keeps one background task blocked until countDown, so any start work that depends on the
        // executor is held back while the activities below are paused, stopped or destroyed.
        CountDownLatch saving = new CountDownLatch(1);
        BackgroundExecutor.execute(() -> {
            try {
                saving.await();
            } catch (InterruptedException ignored) {
            }
        });
        ActivityController<MainAct> left = Robolectric.buildActivity(MainAct.class).setup();
        left.pause().stop();
        Bundle state = new Bundle();
        // A second activity saves its state and is destroyed mid-start, and the bundle is used to
        // recreate it later.
        Robolectric.buildActivity(MainAct.class).setup().pause().saveInstanceState(state).stop().destroy();
        saving.countDown();

        // Both the resumed first activity and a new one set up from the saved bundle must end up
        // showing the tabs.
        left.start().resume();
        idleUntil(() -> left.get().findViewById(R.id.tab_layout) != null);
        MainAct recreated = Robolectric.buildActivity(MainAct.class).setup(state).get();
        idleUntil(() -> recreated.findViewById(R.id.tab_layout) != null);
    }
}
