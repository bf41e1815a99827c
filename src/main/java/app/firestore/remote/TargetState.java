package app.firestore.remote;

import com.google.firebase.database.collection.ImmutableSortedSet;
import com.google.protobuf.ByteString;

import com.google.firebase.firestore.model.DocumentKey;

/**
 * The state of a target: its resume token, whether it is current, and its document keys.
 */
public final class TargetState {
    /** The resume token for a target. */
    private final ByteString resumeToken;

    /** Whether the target is current. */
    private final boolean current;

    /** The set of currently active document keys. */
    private final ImmutableSortedSet<DocumentKey> documentKeys;

    /** The set of newly active documents. */
    private final ImmutableSortedSet<DocumentKey> addedDocuments;

    /** The set of removed active documents. */
    private final ImmutableSortedSet<DocumentKey> removedDocuments;

    public TargetState(ByteString resumeToken,
                       boolean current,
                       ImmutableSortedSet<DocumentKey> documentKeys,
                       ImmutableSortedSet<DocumentKey> addedDocuments,
                       ImmutableSortedSet<DocumentKey> removedDocuments) {
        this.resumeToken = resumeToken;
        this.current = current;
        this.documentKeys = documentKeys;
        this.addedDocuments = addedDocuments;
        this.removedDocuments = removedDocuments;
    }

    /**
     * Argument order is flag then token, the reverse of the constructor. Each of the three key
     * sets comes from its own DocumentKey.emptyKeySet() call.
     */
    public static TargetState create(boolean current, ByteString resumeToken) {
        return new TargetState(resumeToken,
                current,
                DocumentKey.emptyKeySet(),
                DocumentKey.emptyKeySet(),
                DocumentKey.emptyKeySet());
    }

    public ImmutableSortedSet<DocumentKey> getDocumentKeys() {
        return documentKeys;
    }

    public ImmutableSortedSet<DocumentKey> getAddedDocuments() {
        return addedDocuments;
    }

    public ImmutableSortedSet<DocumentKey> getRemovedDocuments() {
        return removedDocuments;
    }

    public ByteString getResumeToken() {
        return resumeToken;
    }

    /**
     * Dereferences resumeToken and all three key sets, so none may be null on this instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TargetState that = (TargetState) o;
        if (current != that.current) return false;
        if (!resumeToken.equals(that.resumeToken)) return false;
        if (!documentKeys.equals(that.documentKeys)) return false;
        if (!addedDocuments.equals(that.addedDocuments)) return false;
        return removedDocuments.equals(that.removedDocuments);
    }

    public boolean isCurrent() {
        return current;
    }

    /**
     * Combines the same five fields in the same order as equals, with multiplier 31, so equal
     * states hash equally. Keep both methods in step when adding a field.
     */
    @Override
    public int hashCode() {
        int result = resumeToken.hashCode();
        result = 31 * result + (current ? 1 : 0);
        result = 31 * result + documentKeys.hashCode();
        result = 31 * result + addedDocuments.hashCode();
        result = 31 * result + removedDocuments.hashCode();
        return result;
    }
}
