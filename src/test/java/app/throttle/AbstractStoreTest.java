/*
 * Checks that an AbstractStore built on the shared emptyEntry keeps nothing. Loads after saves
 * return the shared empty objects themselves, and building the store on any other entry object
 * fails an assertion.
 */
package app.throttle;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AbstractStoreTest {
    @Test
    public void loadsGiveTheSharedEmptyValuesAfterAnyStore() {
        AbstractStore store = new AbstractStore(AbstractStore.emptyEntry);
        store.saveEntry("a", new ThrottleEntry("a", 5));
        store.storeTimestamp(new ThrottleTimestamp(5));
        // assertSame, not assertEquals: the load must return the shared instance itself, even for
        // the key just saved and a later time.
        assertSame(AbstractStore.emptyEntry, store.loadEntry("a", 10));
        assertSame(AbstractStore.emptyTimestamp, store.loadTimestamp());
    }

    @Test(expected = AssertionError.class)
    public void rejectsAnEqualButOtherEntry() {
        // A freshly made ThrottleEntry is a different object from emptyEntry, so the constructor
        // must throw AssertionError.
        new AbstractStore(new ThrottleEntry("", Long.MIN_VALUE));
    }
}
