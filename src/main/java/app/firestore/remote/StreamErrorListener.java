package app.firestore.remote;

import io.grpc.v_2;

/**
 * Single-method callback that receives the error value of a stream.
 */
public interface StreamErrorListener {
    void onStreamError(v_2 error);
}
