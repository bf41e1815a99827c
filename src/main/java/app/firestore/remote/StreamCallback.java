/*
 * Receives a stream's open event and its close with a gRPC Status.
 */
package app.firestore.remote;

import io.grpc.Status;

public interface StreamCallback {

    void onOpen();

    void onClose(Status status);
}
