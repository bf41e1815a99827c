// Stand-in for Cloud Storage for Firebase: the state of a finished download (getFile's result).
package com.google.firebase.storage;

public class FileDownloadTask {

    public static class TaskSnapshot {
    }
}
