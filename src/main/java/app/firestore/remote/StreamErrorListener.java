/*
 * Single-method callback that receives a stream error as a gRPC Status.
 */
package app.firestore.remote;

import io.grpc.Status;

public interface StreamErrorListener {
    void onStreamError(Status error);
}
