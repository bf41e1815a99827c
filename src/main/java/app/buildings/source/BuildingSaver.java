/*
 * Writes a list of buildings to the database on a background thread and reports back on the main
 * thread. The callback first gets onProgress(size, 0), then one onProgress call after each
 * building is saved, then onResult. The list and the callback are shared between the calling
 * thread and the background task.
 */
package app.buildings.source;

import android.app.Activity;

import com.galsano.buildingsforminecraftpe.data.Building;

import utils.BackgroundExecutor;

import java.util.List;

public class BuildingSaver {
    public static interface SaveCallback {
        public void onProgress(int max, int current);

        public void onResult(boolean success);
    }

    /**
     * The callback runs through the main handler, so it can touch the UI; the counts are captured
     * at posting time.
     */
    private static void notifyProgress(final int max, final int current, final BuildingSaver.SaveCallback callback) {
        BackgroundExecutor.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(max, current);
            }
        });
    }

    // Saves every building to the database in the background and reports progress on the main thread.
    public static void saveBuildings(final Activity activity,
                                     final List<Building> buildings,
                                     final BuildingSaver.SaveCallback callback){
        // Posted before the background task starts, so the callback shows 0 of N ahead of any real
        // progress.
        notifyProgress(buildings.size(), 0, callback);

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < buildings.size(); i++) {
                    Building building = buildings.get(i);
                    building.saveToDb();

                    // Reports the number finished so far. With 3 buildings the callback gets 1, 2
                    // and 3 and ends at max.
                    notifyProgress(buildings.size(), i + 1, callback);
                }

                // Posted after the last progress post, so onResult follows onProgress(max, max).
                // An empty list gives onProgress(0, 0) and then onResult(true).
                BackgroundExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(true);
                    }
                });
            }
        });

    }
}
