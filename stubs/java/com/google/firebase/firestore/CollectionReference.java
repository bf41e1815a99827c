// Stand-in for Cloud Firestore: a collection, the folder of its document files.
package com.google.firebase.firestore;

import java.io.File;

public class CollectionReference extends Query {

    CollectionReference(File folder) {
        super(folder);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(new File(folder, documentPath + ".json"));
    }
}
