/*
 * Exercises the building lists of MainAct and BuildingsAct: paging and refresh in a category tab,
 * name search, opening one user's list, row images, and the review and place buttons. Each test
 * saves Building records first, starts an activity, then lays out its RecyclerView at a fixed size
 * so rows can be read by adapter position. Activities started by the app are checked through
 * Robolectric's recorded intents, and each wait goes through idleUntil so background loads can
 * post their results first.
 */
package buildings.ui;

import static com.galsano.buildingsforminecraftpe.StandIns.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.buildings.source.BuildingStorage;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.StandIns;
import com.galsano.buildingsforminecraftpe.data.Building;
import com.galsano.buildingsforminecraftpe.ui.view.BuildingsAct;
import com.galsano.buildingsforminecraftpe.ui.view.MainAct;
import com.galsano.buildingsforminecraftpe.ui.view.WorldListAct;
import com.galsano.maketoolisoviewer.MCGamerLauncher;
import com.galsano.maketoolisoviewer.NumberTool;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class BuildingListsTest {
    @Rule
    public TemporaryFolder standIn = new TemporaryFolder();

    @Before
    public void standIns() {
        StandIns.useFolder(standIn.getRoot());
    }

    /**
     * ct is set to the id's hashCode, so creation times follow the ids: for example h12 gives
     * 101513 and h11 gives 101512.
     */
    private static Building save(String id, String name, String cat, String userId) {
        Building b = new Building();
        b.setId(id);
        b.setName(name);
        b.setCat(cat);
        b.setUserId(userId);
        b.setCt(id.hashCode());
        b.saveToDb();
        return b;
    }

    /**
     * Starts the activity with the given intent, which may be null, and waits for its
     * recyclerView.
     */
    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        T act = Robolectric.buildActivity(c, intent).setup().get();
        idleUntil(() -> act.findViewById(R.id.recyclerView) != null);
        return act;
    }

    private static RecyclerView list(Activity act) {
        RecyclerView rv = act.findViewById(R.id.recyclerView);
        // Waits for rows, then measures and lays the list out at 480 by 8000 pixels so rows get
        // bound view holders; the large height lets many rows bind at once.
        idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv;
    }

    /**
     * A position with no bound holder makes findViewHolderForAdapterPosition return null, and this
     * lookup then throws NullPointerException.
     */
    private static View row(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void categoryTabPagesOnScrollAndReloadsOnRefresh() throws Exception {
        // Twelve houses, more than one page, so the tab first shows only 10.
        for (int i = 0; i < 12; i++) {
            save("h" + i, "House " + i, "house", "ann");
        }
        MainAct act = start(MainAct.class, null);
        RecyclerView rv = list(act);
        assertEquals(10, rv.getAdapter().getItemCount());

        // Scrolling to row 9 and then 10 more pixels should load the next page, bringing the count
        // to 12.
        rv.getLayoutManager().scrollToPosition(9);
        rv.smoothScrollBy(0, 10);
        idleUntil(() -> rv.getAdapter().getItemCount() == 12);

        // A thirteenth house saved after the list loaded, so it can appear only after a reload.
        save("h12", "House 12", "house", "ann");
        SwipeRefreshLayout refresh = act.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read by reflection from SwipeRefreshLayout's mListener field and
        // called directly, as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idleUntil(() -> !refresh.isRefreshing());
        // After the refresh the list starts again at one page of 10, and House 12, whose ct of
        // 101513 is the largest here, is expected in the first row.
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.scrollToPosition(0);
        assertEquals("House 12", ((TextView) row(list(act), 0, R.id.name)).getText().toString());
    }

    @Test
    public void searchListsMatchingNamesOnlyAndBackShowsTheTabsAgain() {
        save("a", "Red barn", "house", "ann");
        save("b", "Blue barn", "castle", "bob");
        save("c", "Tower", "house", "ann");
        MainAct act = start(MainAct.class, null);
        // The search action brings up a SearchView, which is found by walking the window's views.
        act.findViewById(R.id.search).performClick();
        SearchView search = find(act.getWindow().getDecorView(), SearchView.class);
        // Submitting barn replaces the tabbed screen, so tab_layout disappearing marks the search
        // list.
        search.setQuery("barn", true);
        idleUntil(() -> act.findViewById(R.id.tab_layout) == null);
        RecyclerView rv = list(act);
        // Only Red barn and Blue barn match, even though they differ in category and user; Tower
        // is left out.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(((TextView) row(rv, 0, R.id.name)).getText().toString().endsWith("barn"));
        assertTrue(((TextView) row(rv, 1, R.id.name)).getText().toString().endsWith("barn"));

        // Popping the back stack removes the search results and brings back the tabs and their
        // list.
        act.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> act.findViewById(R.id.tab_layout) != null);
        list(act);
    }

    @SuppressWarnings("unchecked")
    private static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void userLinkOpensThatUsersBuildingsWithImages() throws Exception {
        save("a", "Ann's house", "house", "ann");
        save("b", "Bob's house", "house", "bob");
        // Only building a gets an image file, named by its id under storage/images.
        File images = new File(standIn.getRoot(), "storage/images");
        images.mkdirs();
        Files.copy(Paths.get("stubs/seed/storage/images/stone-house.jpeg"), new File(images, "a.jpeg").toPath());
        MainAct act = start(MainAct.class, null);
        RecyclerView rv = list(act);
        // Row order is not assumed; the row whose user text is ann is picked.
        int annRow = ((TextView) row(rv, 0, R.id.user)).getText().toString().equals("ann") ? 0 : 1;
        ImageView image = (ImageView) row(rv, annRow, R.id.image);
        // Waits for that row's image to load from the copied file.
        idleUntil(() -> image.getDrawable() != null);

        // Clicking the user name must start BuildingsAct; the test then starts it with that same
        // intent.
        row(rv, annRow, R.id.user).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(BuildingsAct.class.getName(), next.getComponent().getClassName());
        BuildingsAct user = start(BuildingsAct.class, next);
        // The title is the user id, and only that user's one building is listed.
        assertEquals("ann", user.getTitle().toString());
        RecyclerView userList = list(user);
        assertEquals(1, userList.getAdapter().getItemCount());
        assertEquals("Ann's house", ((TextView) row(userList, 0, R.id.name)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Robolectric's legacy BitmapFactory ignores Fresco's inBitmap
    public void bundledRowShowsItsImageFromAssets() {
        // A local building with no name or user, whose row image is loaded from the app's assets.
        Building bundled = new Building();
        bundled.setId("starter-house");
        bundled.setCat("house");
        bundled.setLocal(true);
        bundled.saveToDb();
        // showWindow marks the window visible; Fresco's view does not load its image without it.
        RecyclerView rv = list(StandIns.showWindow(start(MainAct.class, null)));
        SimpleDraweeView image = (SimpleDraweeView) row(rv, 0, R.id.local_image);
        idleUntil(() -> image.getHierarchy().hasImage());
    }

    @Test
    public void reviewDownloadsAndOpensViewerPlaceOpensWorldListFailedDownloadStartsNothing() throws Exception {
        // Remote gets size fields and is saved again so they are stored; Missing gets no zip file.
        Building sized = save("remote", "Remote", "house", "ann");
        sized.setBottomY(60);
        sized.setTopY(80);
        sized.setChunksOnX(2);
        sized.setChunksOnY(3);
        sized.setWorldTop(255);
        sized.saveToDb();
        save("missing", "Missing", "house", "ann");
        File buildings = new File(standIn.getRoot(), "storage/buildings");
        buildings.mkdirs();
        File content = standIn.newFile("remote");
        // Zips an empty file named remote into storage/buildings/remote.zip, the file that review
        // fetches.
        FileUtils.zip(content, "remote", new File(buildings, "remote.zip"));
        MainAct act = start(MainAct.class, null);
        RecyclerView rv = list(act);
        // Both houses share a user and a category, so the row for Remote is found by its name.
        int remote = ((TextView) row(rv, 0, R.id.name)).getText().toString().equals("Remote") ? 0 : 1;

        row(rv, remote, R.id.review_btn).performClick();
        // Review does its work in the background, so the test waits until an activity start is
        // recorded.
        idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent review = shadowOf(act).getNextStartedActivity();
        assertEquals(MCGamerLauncher.class.getName(), review.getComponent().getClassName());
        assertEquals(NumberTool.mode.REVIEWING, review.getSerializableExtra("mode"));
        assertEquals("remote", review.getStringExtra("fileName"));
        // The launcher must get REVIEWING mode, the file name remote, a path where that file
        // exists, and the five size fields, which are joined so one assert checks them all.
        assertTrue(new File(review.getStringExtra("filePath"), review.getStringExtra("fileName")).isFile());
        assertEquals("60 80 2 3 255", review.getIntExtra("bottomY", 0) + " " + review.getIntExtra("topY", 0) + " "
                + review.getIntExtra("chunksOnX", 0) + " " + review.getIntExtra("chunksOnY", 0) + " " + review.getIntExtra("worldTop", 0));

        // Missing has no zip, so review shows the no-connection toast and starts nothing.
        row(rv, 1 - remote, R.id.review_btn).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(act.getString(R.string.connection_none), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        // Place must start WorldListAct for result with request code 8842 in PLACING mode.
        row(rv, remote, R.id.place_btn).performClick();
        idleUntil(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult place = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(WorldListAct.class.getName(), place.intent.getComponent().getClassName());
        assertEquals(8842, place.requestCode);
        assertEquals(NumberTool.mode.PLACING, place.intent.getSerializableExtra("mode"));
    }

    @Test
    public void placeEndingWhileTheListIsDetachedOpensTheWorldListOnceItIsAttachedAgain() throws Exception {
        // A building with a zip, so place can get as far as opening the world list.
        save("remote", "Remote", "house", "ann");
        File buildings = new File(standIn.getRoot(), "storage/buildings");
        buildings.mkdirs();
        FileUtils.zip(standIn.newFile("remote"), "remote", new File(buildings, "remote.zip"));
        MainAct act = start(MainAct.class, null);
        RecyclerView rv = list(act);
        Fragment tab = FragmentManager.findFragment(rv);
        FragmentManager fm = tab.getParentFragmentManager();

        // Place is clicked, and the tab is removed before the looper runs, so its background work
        // ends while the list is detached.
        row(rv, 0, R.id.place_btn).performClick();
        fm.beginTransaction().remove(tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // No world list has been started yet, though the zip is in the buildings dir.
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        assertTrue(new File(BuildingStorage.getBuildingsDir(), "remote.zip").isFile());

        // Adding the same fragment back must start the held-back world list with request code
        // 8842.
        fm.beginTransaction().add(tab, "again").commitNow();
        assertEquals(8842, shadowOf(act).getNextStartedActivityForResult().requestCode);
    }
}
