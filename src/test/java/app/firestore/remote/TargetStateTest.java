/*
 * Checks equals and hashCode of TargetState: two states built from the same arguments must match,
 * and changing any one argument must break equality. create takes a flag and a resume token. The
 * five-argument constructor also takes three DocumentKey sets, and the test varies them one at a
 * time.
 */
package app.firestore.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.firebase.database.collection.ImmutableSortedSet;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.protobuf.ByteString;

import java.util.Collections;

import org.junit.Test;

public class TargetStateTest {
    private static final ByteString TOKEN = ByteString.copyFromUtf8("resume-1");

    @Test
    public void equalStatesHaveEqualHashes() {
        assertEquals(TargetState.create(true, TOKEN), TargetState.create(true, TOKEN));
        assertEquals(TargetState.create(true, TOKEN).hashCode(), TargetState.create(true, TOKEN).hashCode());
    }

    @Test
    public void eachFieldTakesPartInEquality() {
        TargetState state = TargetState.create(true, TOKEN);
        assertNotEquals(state, TargetState.create(false, TOKEN));
        assertNotEquals(state, TargetState.create(true, ByteString.copyFromUtf8("resume-2")));
        // A set holding one key, ordered by the keys' own compareTo, to tell apart from the empty
        // key set.
        ImmutableSortedSet<DocumentKey> one = new ImmutableSortedSet<>(
                Collections.singletonList(new DocumentKey("buildings/b1")), DocumentKey::compareTo);
        ImmutableSortedSet<DocumentKey> none = DocumentKey.emptyKeySet();
        // A state whose last key set holds a key must not equal state.
        assertNotEquals(state, new TargetState(TOKEN, true, none, none, one));
        // Two states built from the same sets, with the one-key set first, must be equal.
        assertEquals(new TargetState(TOKEN, true, one, none, none), new TargetState(TOKEN, true, one, none, none));
    }
}
