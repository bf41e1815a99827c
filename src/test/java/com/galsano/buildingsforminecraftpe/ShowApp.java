/*
 * Prints a text outline of MainAct's screen instead of asserting anything. When no data folder is
 * chosen, it copies the seed tree into a new temp folder and points StandIns at it. It then opens
 * the requested tab, waits for the list and for image loads, and walks the window's view tree.
 * print writes each visible text that is on screen, and each loaded image by its resource name,
 * indenting only under views that have an id.
 */
package com.galsano.buildingsforminecraftpe;

import static com.galsano.buildingsforminecraftpe.StandIns.idleUntil;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.GenericDraweeView;
import com.galsano.buildingsforminecraftpe.ui.view.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Not a test: starts the app in Robolectric on a copy of stubs/seed (or on -Dfirebase.standin.dir)
 * and prints the texts and images the screen shows; -Dtab=N opens tab N first. See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // images decode as on a device
public class ShowApp {

    @Test
    public void show() throws Exception {
        if (System.getProperty("firebase.standin.dir") == null) {
            Path copy = Files.createTempDirectory("standin");
            Path seed = Paths.get("stubs/seed");
            // Files.walk lists each directory before its contents, so directories are created
            // before the files copied into them.
            try (Stream<Path> files = Files.walk(seed)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    Files.copy(p, copy.resolve(seed.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            StandIns.useFolder(copy.toFile());
        }
        // The window is marked shown so that image views load as they would on a device.
        MainAct act = StandIns.showWindow(Robolectric.buildActivity(MainAct.class).setup().get());
        idleUntil(() -> act.findViewById(R.id.tab_vp) != null);
        ((ViewPager) act.findViewById(R.id.tab_vp)).setCurrentItem(Integer.getInteger("tab", 0), false);
        idleUntil(() -> act.findViewById(R.id.recyclerView) != null);
        // A fixed one-second pause lets background loads finish; idleUntil with a condition that
        // is already true then runs the looper once so their results are posted.
        Thread.sleep(1000);
        idleUntil(() -> true);
        System.out.println("=== " + act.getTitle() + " (stand-in data in "
                + System.getProperty("firebase.standin.dir") + ")");
        print(act.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // Hidden views and views with no area on screen are skipped together with all their
        // children.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText() + (v.isSelected() ? "  <selected>" : ""));
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && v.getId() != View.NO_ID
                && !(v instanceof GenericDraweeView && !((GenericDraweeView) v).getHierarchy().hasImage())) {
            // An image prints only when it has a drawable and an id; a drawee view also needs its
            // hierarchy to report a loaded image.
            System.out.println(indent + "[" + v.getResources().getResourceEntryName(v.getId()) + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are indented two more spaces only under a parent with an id, so layout
                // wrappers without ids add no depth.
                print(((ViewGroup) v).getChildAt(i), indent + (v.getId() != View.NO_ID ? "  " : ""));
            }
        }
    }
}
