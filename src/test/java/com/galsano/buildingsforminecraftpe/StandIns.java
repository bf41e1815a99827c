package com.galsano.buildingsforminecraftpe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galsano.buildingsforminecraftpe.data.Building;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Puts data into the Firebase stand-ins and waits for the app's background work. */
public final class StandIns {

    /** Makes the stand-ins keep their documents, files and user under dir. */
    public static void useFolder(java.io.File dir) {
        // Each test passes its own TemporaryFolder root here, so documents and files from one test
        // do not carry into the next.
        System.setProperty("firebase.standin.dir", dir.getPath());
    }

    /** A building document in the Firestore stand-in; mt and ct are the same. */
    public static Building putDocument(String id, String cat, String userId, boolean local, int status, long mt) {
        Building b = new Building();
        b.setId(id);
        b.setName(id);
        b.setCat(cat);
        b.setUserId(userId);
        b.setLocal(local);
        b.setCt(mt);
        b.setMt(mt);
        Map<String, Object> doc = b.toMap();
        // status is put on the map, not on the Building; in the launcher tests 1 marks an approved
        // document and 0 a pending one, which is not saved.
        doc.put("status", status);
        AppSingleton.getFirestore().collection("buildings").document(id).set(doc);
        return b;
    }

    /**
     * Tells the activity's window that it is shown, as a device's window manager does; Robolectric
     * leaves it hidden, so views that load only while shown (Fresco's) would never load.
     */
    public static <T extends Activity> T showWindow(T act) {
        act.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /** Runs the main looper until done holds (background tasks post their results to it). */
    public static void idleUntil(BooleanSupplier done) {
        // At most 500 rounds of about 10 ms each, so roughly five seconds before giving up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle so results posted during the last sleep still count before the final
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
