// Stand-in for Cloud Storage for Firebase (not served by Maven Central): the bucket is the local
// folder <firebase.standin.dir>/storage (default <java.io.tmpdir>/firebase/storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    static File bucket() {
        String dir = System.getProperty("firebase.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase").getPath());
        return new File(dir, "storage");
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
