// Stand-in for Cloud Firestore (not served by Maven Central). Each document is a JSON file
// <firebase.standin.dir>/firestore/<collection>/<document id>.json (default dir
// <java.io.tmpdir>/firebase); queries read those files and set() writes them.
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    static File root() {
        String dir = System.getProperty("firebase.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase").getPath());
        return new File(dir, "firestore");
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(root(), collectionPath));
    }
}
