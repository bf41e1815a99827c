/*
 * Drives the my-buildings tab of MainAct through sign-in, sign-out and upload, with documents and
 * files kept under a temporary folder. Helpers start the activity on that tab, answer the login
 * dialog and count rows in the signed-in list. Each test feeds activity results back through
 * Robolectric's ShadowActivity, then waits on the main looper with idleUntil until the screen
 * shows them.
 */
package app.ui.buildings;

import static com.galsano.buildingsforminecraftpe.StandIns.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.StandIns;
import com.galsano.buildingsforminecraftpe.data.Building;
import com.galsano.buildingsforminecraftpe.ui.view.MainAct;
import com.galsano.buildingsforminecraftpe.ui.view.WorldListAct;
import com.galsano.maketoolisoviewer.NumberTool;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyBuildingsTest {
    /**
     * A new empty folder for each test, passed to StandIns.useFolder before the test so no data
     * carries over between tests.
     */
    @Rule
    public TemporaryFolder standIn = new TemporaryFolder();

    /** A Google ID token for user "u1", named Ann. */
    private static final String ID_TOKEN = "e30." + Base64.getUrlEncoder().withoutPadding()
            .encodeToString("{\"sub\":\"u1\",\"name\":\"Ann\"}".getBytes()) + ".sig";

    @Before
    public void standIns() {
        StandIns.useFolder(standIn.getRoot());
    }

    /** The launcher on the last tab, "my buildings". */
    private static MainAct startOnMyBuildings() {
        // setup takes the activity through create, start and resume; the pager is then waited for
        // rather than assumed to exist.
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        idleUntil(() -> act.findViewById(R.id.tab_vp) != null);
        ((ViewPager) act.findViewById(R.id.tab_vp)).setCurrentItem(10, false);
        // ViewPager clamps item 10 to its last page, and login_btn is looked for once that page's
        // view exists.
        idleUntil(() -> act.findViewById(R.id.login_btn) != null);
        return act;
    }

    /**
     * Only the view's own visibility is checked, so a visible child of a hidden parent still
     * counts as shown.
     */
    private static boolean shown(Activity act, int id) {
        return act.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the login dialog and presses one of its buttons: in these tests positive starts
     * sign-in and negative signs out. The looper is idled so work posted by the click runs before
     * returning.
     */
    private static void answerLogin(Activity act, int button) {
        act.findViewById(R.id.login_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int myBuildingsShown(Activity act) {
        // The lookup goes through logged_in inside the pager, so the count comes from the list
        // under logged_in and not from another view with the same id.
        RecyclerView rv = act.findViewById(R.id.tab_vp).findViewById(R.id.logged_in).findViewById(R.id.recyclerView);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void googleSignInListsOwnBuildingsAndShowsAddButtonSignOutHidesThem() throws Exception {
        // A house owned by u1, saved after the activity starts; it should be listed only once u1
        // signs in.
        Building own = new Building();
        own.setId("own");
        own.setUserId("u1");
        own.setCat("house");
        MainAct act = startOnMyBuildings();
        own.saveToDb();
        // Before sign-in the logged-out view shows and the add button stays hidden.
        assertTrue(shown(act, R.id.logged_out));
        assertFalse(shown(act, R.id.add_btn));

        answerLogin(act, DialogInterface.BUTTON_POSITIVE);
        // The positive answer must have started an activity for result; its intent is reused so
        // the reply is matched to that request.
        ShadowActivity.IntentForResult signIn = shadowOf(act).getNextStartedActivityForResult();
        // The account id is u1, matching the building's userId, and the account carries ID_TOKEN.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("u1", ID_TOKEN, "ann@example.com", "Ann", null, null,
                null, 0L, "u1", Collections.<Scope>emptySet());
        // The account goes back under the googleSignInAccount extra with RESULT_OK.
        shadowOf(act).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // Waits until the logged-in view shows and exactly the one saved building is listed.
        idleUntil(() -> shown(act, R.id.logged_in) && myBuildingsShown(act) == 1);
        assertFalse(shown(act, R.id.logged_out));
        assertTrue(shown(act, R.id.add_btn));

        // The negative answer signs out; the current user is then anonymous rather than null, and
        // the add button hides.
        answerLogin(act, DialogInterface.BUTTON_NEGATIVE);
        idleUntil(() -> shown(act, R.id.logged_out));
        assertTrue(AppSingleton.getAuth().getCurrentUser().isAnonymous());
        idleUntil(() -> !shown(act, R.id.add_btn));
    }

    @Test
    public void selectedAreaIsUploadedAndListedCancelledSelectionUploadsNothing() throws Exception {
        // Signs in before the activity starts, so the tab opens already logged in.
        AppSingleton.getAuth().signInWithCredential(GoogleAuthProvider.getCredential(ID_TOKEN, null));
        MainAct act = startOnMyBuildings();
        idleUntil(() -> shown(act, R.id.add_btn));
        // Two small files in the cache dir, the area data and a screenshot, whose paths go back as
        // arrayPath and screenPath.
        File area = new File(act.getCacheDir(), "area");
        Files.write(area.toPath(), new byte[]{1, 2, 3});
        File screen = new File(act.getCacheDir(), "building.jpeg");
        Files.write(screen.toPath(), new byte[]{4, 5});

        // Add must start WorldListAct for result in SELECTING mode.
        act.findViewById(R.id.add_btn).performClick();
        ShadowActivity.IntentForResult select = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(WorldListAct.class.getName(), select.intent.getComponent().getClassName());
        assertEquals(NumberTool.mode.SELECTING, select.intent.getSerializableExtra("mode"));
        // Clearing the dialog record first means a null afterwards shows the cancelled result
        // opened no dialog.
        ShadowAlertDialog.reset();
        shadowOf(act).receiveResult(select.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        act.findViewById(R.id.add_btn).performClick();
        select = shadowOf(act).getNextStartedActivityForResult();
        // An OK result carries the area's size fields and both file paths, and the app should
        // answer with the upload dialog.
        shadowOf(act).receiveResult(select.intent, Activity.RESULT_OK, new Intent()
                .putExtra("bottomY", 60).putExtra("topY", 80).putExtra("chunksOnX", 2).putExtra("chunksOnY", 3)
                .putExtra("worldTop", 255).putExtra("arrayPath", area.getPath()).putExtra("screenPath", screen.getPath()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.upload_name)).setText("My castle");
        ((Spinner) dialog.findViewById(R.id.upload_cat)).setSelection(1);
        // With the name My castle and spinner position 1, the stored category is expected to be
        // castle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> myBuildingsShown(act) == 1);

        // The upload writes one JSON document under firestore/buildings, and its file name without
        // .json is the new building id.
        File[] docs = new File(standIn.getRoot(), "firestore/buildings").listFiles();
        assertEquals(1, docs.length);
        String id = docs[0].getName().replace(".json", "");
        String doc = new String(Files.readAllBytes(docs[0].toPath()));
        assertTrue(doc.contains("\"name\": \"My castle\"") && doc.contains("\"cat\": \"castle\"") && doc.contains("\"userId\": \"u1\""));
        // The area zip and the screenshot are stored under storage by that id, and Building.exist
        // then finds the record.
        assertTrue(new File(standIn.getRoot(), "storage/buildings/" + id + ".zip").isFile());
        assertTrue(new File(standIn.getRoot(), "storage/images/" + id + ".jpeg").isFile());
        assertTrue(Building.exist(id));
    }
}
