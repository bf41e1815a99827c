// Stand-in for Cloud Storage for Firebase: the state of a stream download (getStream's result).
package com.google.firebase.storage;

import java.io.InputStream;

public class StreamDownloadTask {

    public static class TaskSnapshot {
        private final InputStream stream;

        TaskSnapshot(InputStream stream) {
            this.stream = stream;
        }

        public InputStream getStream() {
            return stream;
        }
    }
}
