/*
 * Robolectric tests of the world list, the viewer it launches, and the backups screen, over a
 * worlds folder on device storage. Each test starts with two worlds, w1 named Alpha and w2 named
 * Beta (w2 newer), plus a folder holding only a notes file, which the list must leave out. Below
 * API 30 the list reads the folder once the storage permission is granted. From API 30 it asks for
 * a tree through the document picker, and StorageProvider serves device storage so the picked tree
 * maps back onto the same files. The tests follow a picked world into ViewerRun, hand the viewer's
 * result back to the list with receiveResult, and restore backups from BackupsListActivity.
 */
package com.galsano.maketoolisoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.media.WorldEntry;

import com.galsano.buildingsforminecraftpe.ui.view.WorldListAct;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import util.FileUtils;
import utils.BackgroundExecutor;
import utils.DocumentTreeUtil;

/** The world list, the viewer launch and its results, and the backups screen, on a device's worlds folder. */
@RunWith(RobolectricTestRunner.class)
public class WorldsTest {
    /**
     * The same path the activity reads, so the files written here are the ones it lists.
     */
    private final File worlds = new File(WorldsManagerActivity.androidWorldsDir);

    @Before
    public void makeWorlds() throws IOException {
        // The path is fixed across tests, so worlds left by an earlier test are removed first.
        FileUtils.deleteRecursively(worlds);
        world("w1", "Alpha", 1_600_000_000_000L);
        world("w2", "Beta", 1_700_000_000_000L);
        write(new File(worlds, "notAWorld/notes.txt"), "x");
    }

    private void world(String folder, String name, long time) throws IOException {
        File dir = new File(worlds, folder);
        write(new File(dir, "levelname.txt"), name);
        write(new File(dir, "level.dat"), "level");
        write(new File(dir, "world_icon.jpeg"), "icon");
        // The folder's time is set after its files are written, because writing them changes it.
        // The rows follow these times, Beta first.
        dir.setLastModified(time);
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /** A file in a folder that can't be opened: a link to nothing. */
    private static void unreadable(File file) throws IOException {
        // A symbolic link to a file that does not exist. The folder lists it, but opening it
        // fails, and the tests expect copies of that folder to fail.
        Files.createSymbolicLink(file.toPath(), new File(file.getParentFile(), "missing").toPath());
    }

    private static Uri serveStorage(String treeId) {
        // The served root is the part of androidWorldsDir before "/Android/", so tree ids starting
        // "primary:Android/..." or "primary:games/..." resolve to the files the tests write.
        return StorageProvider.serve(new File(WorldsManagerActivity.androidWorldsDir.substring(0, WorldsManagerActivity.androidWorldsDir.indexOf("/Android/"))), treeId);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * Unlike ViewerRun.until, this idles the whole main looper instead of stepping frames, then
     * checks. The deadline is 60 s of real time.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("condition not reached");
    }

    /** Waits for the work queued on the background executor so far. */
    private static void drain() throws Exception {
        // get blocks until this marker task has run. The looper is then idled so main-thread work
        // queued meanwhile runs too.
        FutureTask<Void> mark = new FutureTask<>(() -> null);
        BackgroundExecutor.execute(mark);
        mark.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void belowApi30() {
        // Robolectric's SDK_INT is overwritten to 29, so the code under test sees a device below
        // API 30 from here on in this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The world list as the building list (PLACING, with the building's extras) or the add button (SELECTING) opens it. */
    private static WorldListAct open(NumberTool.mode mode) throws IOException {
        // PLACING carries b1's building extras so the started viewer can load a building, and
        // SELECTING carries only the mode.
        Intent intent = mode == NumberTool.mode.PLACING ? ViewerRun.buildingIntent(mode, "b1", 0, 9) : new Intent().putExtra("mode", mode);
        return Robolectric.buildActivity(WorldListAct.class, intent.setClass(RuntimeEnvironment.getApplication(), WorldListAct.class)).setup().get();
    }

    /** The rows the list shows, top first: each world's name and date. */
    private static String rows(Activity list) {
        ListView view = list.findViewById(R.id.worlds_list);
        StringBuilder rows = new StringBuilder();
        // A missing list view gives an empty string, and so does an empty adapter.
        for (int i = 0; view != null && i < view.getAdapter().getCount(); i++) {
            // Cells are built straight from the adapter, whatever rows the ListView itself has
            // laid out.
            View cell = view.getAdapter().getView(i, null, view);
            rows.append(((TextView) cell.findViewById(R.id.backupCellTitleView)).getText()).append(' ')
                    .append(((TextView) cell.findViewById(R.id.backupCellDateView)).getText()).append(';');
        }
        return rows.toString();
    }

    private String newestFirst() {
        // Expected rows: w2's Beta before w1's Alpha, each with a date that WorldEntry formats
        // from the folder's time, so the check follows WorldEntry's own format.
        return "Beta " + new WorldEntry("", "", new File(worlds, "w2").lastModified(), "").getFormattedDate() + ";Alpha "
                + new WorldEntry("", "", new File(worlds, "w1").lastModified(), "").getFormattedDate() + ";";
    }

    /** Taps the top world; the ad stand-in shows none, and the viewer is started for a result. */
    private static IntentForResult pick(Activity list) throws InterruptedException {
        ((ListView) list.findViewById(R.id.worlds_list)).performItemClick(null, 0, 0);
        // The viewer may start only after other work finishes, so the test waits for it.
        until(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MCGamerLauncher.class.getName(), started.intent.getComponent().getClassName());
        // Row 0 is the newest world, w2.
        assertEquals("w2", started.intent.getStringExtra("worldFolderName"));
        return started;
    }

    /** Opens the backups screen from the world list's action bar and restores the top backup. */
    private static void restoreTopBackup(Activity list) throws Exception {
        // performIdentifierAction(0, 0) runs the options item with id 0, which opens the backups
        // screen here.
        assertTrue(shadowOf(list).getOptionsMenu().performIdentifierAction(0, 0));
        restoreTopBackup(shadowOf(list).getNextStartedActivity(), R.string.world_backup_restored);
    }

    /** Restores the top backup on the backups screen the intent opens; the toast gives the message. */
    private static void restoreTopBackup(Intent started, int message) throws Exception {
        BackupsListActivity backups = Robolectric.buildActivity(BackupsListActivity.class, started).setup().get();
        ListView view = backups.findViewById(R.id.backups_list);
        // Exactly one backup must be listed, and row 0 is the one restored.
        assertEquals(1, view.getAdapter().getCount());
        view.performItemClick(null, 0, 0);
        drain();
        // After drain the toast reports the outcome, and a progress dialog was created and is no
        // longer showing.
        assertEquals(backups.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void belowApi30TheWorldsFolderIsListedAfterThePermissionAndABackupRestores() throws Exception {
        belowApi30();
        WorldListAct list = open(NumberTool.mode.PLACING);
        // The permission is requested with code 0, and the list stays empty until a granted result
        // arrives.
        assertEquals(0, shadowOf(list).getLastRequestedPermission().requestCode);
        assertEquals("", rows(list));
        grantStorage();
        // A grant result of 0 means granted. The shadow grants the permissions first so that later
        // permission checks agree.
        list.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {0});
        assertEquals(newestFirst(), rows(list));

        IntentForResult started = pick(list);
        // A PLACING launch uses request code 8842. Below API 30 the viewer gets the world's own
        // folder.
        assertEquals(8842, started.requestCode);
        assertEquals(worlds + "/w2", started.intent.getStringExtra("pathToMinecraftWorld"));
        // The viewer is started and drained so its start work is done. The name file is then
        // changed as placing would change it.
        ViewerRun run = new ViewerRun(started.intent);
        drain();
        write(new File(worlds, "w2/levelname.txt"), "Placed");
        run.close();

        // Restoring the single backup brings w2's name back to Beta.
        restoreTopBackup(list);
        assertEquals("Beta", read(new File(worlds, "w2/levelname.txt")));
    }

    @Test
    public void fromApi30TheGrantedTreeIsListedAndThePlacedWorldGoesBackIntoIt() throws Exception {
        // The tree id names the worlds folder under Android/data, which resolves to the same files
        // as androidWorldsDir.
        Uri tree = serveStorage("primary:Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds");
        WorldListAct list = open(NumberTool.mode.PLACING);
        // tv_go on the dialog starts the picker. A cancelled pick leaves the list open, and tv_go
        // is clicked again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(list.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();
        Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Once the tree comes back, its worlds are listed in the background, so the test waits for
        // rows. The grant is also persisted.
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        until(() -> !rows(list).isEmpty());
        assertFalse(list.isFinishing());
        assertEquals(newestFirst(), rows(list));
        assertEquals(tree, list.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        IntentForResult started = pick(list);
        assertEquals(8842, started.requestCode);
        // With a tree, the viewer gets a copy of the world elsewhere plus the tree as
        // worldsFolder, and the building extras carry through.
        File temp = new File(started.intent.getStringExtra("pathToMinecraftWorld"));
        assertEquals("Beta", read(new File(temp, "levelname.txt")));
        assertEquals(tree.toString(), started.intent.getStringExtra("worldsFolder"));
        assertEquals("b1", started.intent.getStringExtra("fileName"));
        ViewerRun run = new ViewerRun(started.intent);
        drain();
        // The copy is changed and Place writes it back: w2 in storage then reads Placed and the
        // copy is gone.
        write(new File(temp, "levelname.txt"), "Placed");
        run.press("Place", 1);
        until(() -> run.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(run.activity).getResultCode());
        assertEquals("Placed", read(new File(worlds, "w2/levelname.txt")));
        assertFalse(temp.exists());
        // The list passes the viewer's result on with RESULT_OK and the copy's path.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(run.activity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(temp.getPath(), shadowOf(list).getResultIntent().getStringExtra("pathToMinecraftWorld"));
        run.close();

        restoreTopBackup(list);
        assertEquals("Beta", read(new File(worlds, "w2/levelname.txt")));
    }

    @Test
    public void fromApi30ThePickedOtherFolderIsListedWithoutDatesAndAFailedCopyFreesTheList() throws Exception {
        File legacy = new File(WorldsManagerActivity.legacyWorldsDir);
        FileUtils.deleteRecursively(legacy);
        // A copy of w2 in the other worlds folder, with a broken link inside so that copying it
        // out fails.
        DocumentTreeUtil.copyFolder(new File(worlds, "w2"), new File(legacy, "w2"));
        unreadable(new File(legacy, "w2/gone"));
        Uri tree = serveStorage("primary:games/com.mojang/minecraftWorlds");
        // Set after serving, because serve resets it. The list must still show rows when folder
        // dates are null.
        StorageProvider.noDates = true;
        WorldListAct list = open(NumberTool.mode.PLACING);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(tree));
        until(() -> !rows(list).isEmpty());
        ((ListView) list.findViewById(R.id.worlds_list)).performItemClick(null, 0, 0);
        until(() -> list.clickEnabled);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the link gone, the next pick starts the viewer with the picked tree as
        // worldsFolder.
        new File(legacy, "w2/gone").delete();
        assertEquals(tree.toString(), pick(list).intent.getStringExtra("worldsFolder"));
    }

    @Test
    public void aBackupThatCannotBeCopiedIsReportedAsNotRestored() throws Exception {
        // A backup of w2 in the app's worldsBackups folder, with a broken link inside so that
        // restoring it fails.
        File backup = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "worldsBackups/w2");
        write(new File(backup, "levelname.txt"), "Beta");
        unreadable(new File(backup, "gone"));
        Uri tree = serveStorage("primary:Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds");
        // The tree grant is persisted directly, as it would be after a pick, without going through
        // the picker.
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupsListActivity.class);
        restoreTopBackup(intent, R.string.restoring_backup_failed);
        // The same restore must fail again with SDK_INT 29 and the storage permission granted.
        belowApi30();
        grantStorage();
        restoreTopBackup(intent, R.string.restoring_backup_failed);
    }

    @Test
    public void eachViewerResultEndsAsTheWorldListSays() throws Exception {
        belowApi30();
        grantStorage();
        WorldListAct list = open(NumberTool.mode.SELECTING);
        IntentForResult started = pick(list);
        // A SELECTING launch uses request code 1456 and leaves the world's document uri extra
        // unset.
        assertEquals(1456, started.requestCode);
        assertNull(started.intent.getStringExtra("minecraftWorldFolder"));
        // A cancelled selection keeps the list open, and a result with arrayPath is passed on and
        // finishes the list.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(list.isFinishing());
        started = pick(list);
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("arrayPath", "a"));
        assertEquals("a", shadowOf(list).getResultIntent().getStringExtra("arrayPath"));
        assertTrue(list.isFinishing());

        // Each round opens a new list and picks again, but one viewer serves every round. It ends
        // with finishWithResult(value), or with cancel for 1.
        long[] bytesLeft = {0, -9812, -565, -100, 1}; // 1: the viewer's cancel
        // The result each list must end with: 0 gives RESULT_OK, -9812 and -565 arrive as those
        // codes, and -100 and the cancel give RESULT_CANCELED.
        int[] listResult = {Activity.RESULT_OK, -9812, -565, Activity.RESULT_CANCELED, Activity.RESULT_CANCELED};
        ViewerRun run = null;
        for (int i = 0; i < bytesLeft.length; i++) {
            list = open(NumberTool.mode.PLACING);
            started = pick(list);
            run = run != null ? run : new ViewerRun(started.intent);
            if (bytesLeft[i] == 1) {
                run.activity.cancel();
            } else {
                run.activity.finishWithResult(bytesLeft[i]);
            }
            shadowOf(list).receiveResult(started.intent, shadowOf(run.activity).getResultCode(), shadowOf(run.activity).getResultIntent());
            assertTrue(list.isFinishing());
            assertEquals(listResult[i], shadowOf(list).getResultCode());
            // Only the first two rounds, 0 and -9812, are checked for the world path in the list's
            // result.
            if (i < 2) {
                assertEquals(worlds + "/w2", shadowOf(list).getResultIntent().getStringExtra("pathToMinecraftWorld"));
            }
        }
        // The latest toast is the not-enough-space title followed by "100 B", which matches the
        // -100 round.
        assertEquals(list.getString(R.string.error_title_not_enough_space) + "100 B", ShadowToast.getTextOfLatestToast());
        run.close();
    }
}
