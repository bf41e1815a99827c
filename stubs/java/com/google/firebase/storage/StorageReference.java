// Stand-in for Cloud Storage for Firebase: a path in the bucket folder.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    File file() {
        return new File(FirebaseStorage.bucket(), path);
    }
}
