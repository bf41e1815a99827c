package app.firestore.remote;

import com.google.firebase.firestore.local.QueryPurpose;

import java.util.Map;
import java.util.Set;

import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.MutableDocument;
import com.google.firebase.firestore.model.SnapshotVersion;

/**
 * Changes received from the remote: a snapshot version, per-target changes, mismatched targets,
 * document updates and resolved limbo documents.
 */
public final class RemoteEvent {

    /** The snapshot version of this event. */
    private final SnapshotVersion snapshotVersion;

    /** A mapping of target IDs to TargetStates describing the change. */
    private final Map<Integer, TargetState> targetChanges;

    /** Map of changed documents by their key. */
    private final Map<DocumentKey, MutableDocument> documentUpdates;

    /** Set of resolved limbo documents. */
    private final Set<DocumentKey> resolvedLimboDocuments;

    /** Targets known to be inconsistent, by target ID. */
    private final Map<Integer, QueryPurpose> targetMismatches;

    /**
     * Keeps the given maps and set as passed, without copying. Changes the caller makes later show
     * through the getters, and callers that modify a returned map change this event.
     */
    public RemoteEvent(SnapshotVersion snapshotVersion,
                       Map<Integer, TargetState> targetChanges,
                       Map<Integer, QueryPurpose> targetMismatches,
                       Map<DocumentKey, MutableDocument> documentUpdates,
                       Set<DocumentKey> resolvedLimboDocuments) {
        this.snapshotVersion = snapshotVersion;
        this.targetChanges = targetChanges;
        this.targetMismatches = targetMismatches;
        this.documentUpdates = documentUpdates;
        this.resolvedLimboDocuments = resolvedLimboDocuments;
    }

    public Map<DocumentKey, MutableDocument> getDocumentUpdates() {
        return this.documentUpdates;
    }

    public Set<DocumentKey> getResolvedLimboDocuments() {
        return resolvedLimboDocuments;
    }

    public SnapshotVersion getSnapshotVersion() {
        return this.snapshotVersion;
    }

    /**
     * Keyed by target ID, the same key type as getTargetMismatches.
     */
    public Map<Integer, TargetState> getTargetChanges() {
        return targetChanges;
    }

    public Map<Integer, QueryPurpose> getTargetMismatches() {
        return targetMismatches;
    }

    /**
     * Prints every field in full, so the output grows with the number of document updates and
     * target changes.
     */
    @Override
    public String toString() {
        return "RemoteEvent{" +
                "snapshotVersion=" + snapshotVersion +
                ", targetChanges=" + targetChanges +
                ", targetMismatches=" + targetMismatches +
                ", documentUpdates=" + documentUpdates +
                ", resolvedLimboDocuments=" + resolvedLimboDocuments +
                '}';
    }
}
