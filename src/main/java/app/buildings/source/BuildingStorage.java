/*
 * Keeps downloaded building zips in a folder under the app cache directory and fetches missing
 * ones from the remote buildings storage reference. downloadBuilding reports a building as ready
 * at once when it is local or its zip is already cached. Otherwise it shows a loading dialog and
 * downloads the zip into a ".part" file, and the callback reports the outcome. The other helpers
 * build the cache paths, open bundled asset zips, build image asset URIs and delete temporary
 * reading files.
 */
package app.buildings.source;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;

import util.FileUtils;
import app.support.Logger;
import dialogs.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BuildingStorage {
    public static interface DownloadCallback {
        void onResult(boolean success);
    }

    /**
     * Creates the "buildings" folder under the cache directory on first use and returns it on
     * every call.
     */
    public static File getBuildingsDir() {
        Context context = AppSingleton.getAppContext();
        File dir = new File(context.getCacheDir(), "buildings");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Nested inside the buildings cache folder and created on first use, like its parent.
     */
    public static File getTempReadingDir() {
        File file = new File(getBuildingsDir(), "tempReading");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Targets the zip and folder named tempReading directly under the cache directory. File.delete
     * just returns false when the zip is absent.
     */
    public static void clearTempReading() {
        File tempZip = new File(AppSingleton.getAppContext().getCacheDir(), "tempReading.zip");
        File tempReading = new File(AppSingleton.getAppContext().getCacheDir(), "tempReading");
        tempZip.delete();
        FileUtils.deleteRecursively(tempReading);
    }


    // Local buildings and already cached zips are ready at once; others are downloaded into the cache.
    public static void downloadBuilding(final Activity activity, final Building building, final DownloadCallback callback) {
        // With no activity there is nothing to host the dialog or toast, so the method reports
        // failure at once.
        if (activity == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        if (building.isLocal()) {
            callback.onResult(true);
            return;
        }

        // The cached zip name matches the remote child name. A download is written beside it and
        // renamed only once complete, so an existing file is a finished download.
        final File file = new File(getBuildingsDir(), building.getZip());
        final File part = new File(getBuildingsDir(), building.getZip() + ".part");
        if (file.exists()) {
            Logger.logDebug("===DataSource===", "has downloaded");
            callback.onResult(true);
            return;
        }

        Logger.logDebug("===DataSource===", "download buildings");
        // The dialog stays up until one of the two listeners below dismisses it.
        LoadingDialog.getInstance().show(activity, "", false);
        AppSingleton.getBuildingsRef()
                .child(building.getZip())
                .getFile(part)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        LoadingDialog.getInstance().dismiss();
                        // The result is the rename outcome. For example, a download of
                        // "castle.zip" lands in "castle.zip.part" and becomes "castle.zip" only
                        // here, so the cache check above can find it next time.
                        callback.onResult(part.renameTo(file));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        LoadingDialog.getInstance().dismiss();
                        // The toast uses the activity passed in, and the callback then gets false.
                        Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
                        callback.onResult(false);
                    }
                });
    }

    /**
     * Opens assets/buildings/<id>.zip from the app package. The caller owns the returned stream
     * and must close it.
     */
    public static InputStream openBuildingAsset(Context context, String id) throws IOException {
        return context.getAssets().open("buildings/" + id + ".zip");
    }

    public static String getImageAssetUri(String image) {
        return "asset:///images/" + image;
    }
}
