// Stand-in for Cloud Storage for Firebase: a path in the bucket folder. getFile copies the object
// out of the bucket, getStream reads it, putFile copies a local file into it.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    private File file() {
        return new File(FirebaseStorage.bucket(), path);
    }

    @Override
    public String toString() {
        // The bucket name is fixed here.
        return "gs://bucket/" + path;
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destinationFile) {
        try {
            if (!file().isFile()) {
                // Cloud Storage fails with a StorageException here, while this stub fails with
                // FileNotFoundException.
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            Files.copy(file().toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (Exception e) {
            destinationFile.delete();
            return Tasks.forException(e);
        }
    }

    public Task<StreamDownloadTask.TaskSnapshot> getStream() {
        try {
            return Tasks.forResult(new StreamDownloadTask.TaskSnapshot(new FileInputStream(file())));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            file().getParentFile().mkdirs();
            // Only file paths work here, while the SDK also opens content URIs.
            Files.copy(new File(uri.getPath()).toPath(), file().toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
