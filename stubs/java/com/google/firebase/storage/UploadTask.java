// Stand-in for Cloud Storage for Firebase: the state of a finished upload (putFile's result).
package com.google.firebase.storage;

public class UploadTask {

    public static class TaskSnapshot {
    }
}
