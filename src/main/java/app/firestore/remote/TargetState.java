package app.firestore.remote;

import com.google.firebase.database.collection.d_2;
import com.google.protobuf.ByteString;

import q9.h_2;

/**
 * The state of a target: its resume token, whether it is current, and its document keys.
 */
public final class TargetState {
    /** The resume token for a target. */
    private final ByteString resumeToken;

    /** Whether the target is current. */
    private final boolean current;

    /** The set of currently active document keys. */
    private final d_2<h_2> documentKeys;

    /** The set of newly active documents. */
    private final d_2<h_2> addedDocuments;

    /** The set of removed active documents. */
    private final d_2<h_2> removedDocuments;

    public TargetState(ByteString resumeToken,
                       boolean current,
                       d_2<h_2> documentKeys,
                       d_2<h_2> addedDocuments,
                       d_2<h_2> removedDocuments) {
        this.resumeToken = resumeToken;
        this.current = current;
        this.documentKeys = documentKeys;
        this.addedDocuments = addedDocuments;
        this.removedDocuments = removedDocuments;
    }

    /**
     * Argument order is flag then token, the reverse of the constructor. Each of the three key
     * sets comes from its own h_2.e() call.
     */
    public static TargetState create(boolean current, ByteString resumeToken) {
        return new TargetState(resumeToken,
                current,
                h_2.e(),
                h_2.e(),
                h_2.e());
    }

    public d_2<h_2> getDocumentKeys() {
        return documentKeys;
    }

    public d_2<h_2> getAddedDocuments() {
        return addedDocuments;
    }

    public d_2<h_2> getRemovedDocuments() {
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
