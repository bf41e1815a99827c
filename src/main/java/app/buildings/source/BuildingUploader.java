/*
 * Sends building data to remote storage. Metadata goes to a Firestore document in the "buildings"
 * collection, keyed by building id. Files go to the images or buildings storage references, named
 * after the file's last path segment. Each method starts one asynchronous task, logs the outcome
 * and reports it once through an optional callback. The methods share no state and do not depend
 * on each other.
 */
package app.buildings.source;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;
import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.data.Building;

import app.support.Logger;

import java.io.File;

public class BuildingUploader {
    /**
     * Receives true from a task's success listener or false from its failure listener. Each method
     * accepts null when no notification is wanted.
     */
    public interface UploadCallback {
        void onResult(boolean success);
    }

    /**
     * set() without merge options replaces any existing document with this id by the contents of
     * building.toMap().
     */
    public static void uploadBuilding(final Building building, final UploadCallback callback) {
        AppSingleton.getFirestore().collection("buildings")
                .document(building.getId())
                .set(building.toMap())
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The failure listener is registered first, but only one listener fires
                        // per task, so registration order does not change the result.
                        Logger.logErrorWithThrowable("UploadSource", "Error writing document: " + building.getId(), e);
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Logger.logDebug("UploadSource", "DocumentSnapshot successfully written!: " + building.getId());
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                });
    }

    /**
     * The storage name is the file's last path segment. For example, a local file ending in
     * "img_1.png" is stored as child "img_1.png" of the images reference. Files with the same name
     * map to the same object.
     */
    public static void uploadImage(File file, final UploadCallback callback) {
        Uri uri = Uri.fromFile(file);
        AppSingleton.getImagesRef()
                .child(uri.getLastPathSegment())
                .putFile(uri)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.logErrorWithThrowable("UploadSource", "Error images", e);
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Logger.logDebug("UploadSource", "images successfully written!");
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                });
    }

    /**
     * Works like uploadImage but under the buildings reference. downloadBuilding reads that same
     * reference by the building's zip name, so the local file name must equal that zip value for
     * later downloads to find it.
     */
    public static void uploadBuildingFile(File file, final UploadCallback callback) {
        Uri uri = Uri.fromFile(file);
        AppSingleton.getBuildingsRef()
                .child(uri.getLastPathSegment())
                .putFile(uri)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.logErrorWithThrowable("UploadSource", "Error buildings", e);
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // Logged only at debug level, without the file name.
                        Logger.logDebug("UploadSource", "buildings successfully written!");
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                });
    }
}
