// Stand-in for Cloud Firestore: one document file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class DocumentReference {

    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        // Writes at once and returns a finished task, unlike Firestore, whose set task completes
        // asynchronously.
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new JSONObject(data).toString(2).getBytes(StandardCharsets.UTF_8));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
