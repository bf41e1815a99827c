/*
 * Tests that HeartBeatResult behaves as a value compared by user agent and date list, that it
 * rejects a null user agent, and that HeartBeatComponent registers a HeartBeatLogger factory as a
 * set element.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class HeartBeatTest {
    @Test
    public void resultIsAValue() {
        HeartBeatResult a = HeartBeatResult.create("agent/1", Arrays.asList("2026-12-01", "2026-12-02"));
        HeartBeatResult b = HeartBeatResult.create("agent/1", Arrays.asList("2026-12-01", "2026-12-02"));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Fixes the exact toString layout, so any change to the field order or brackets breaks
        // this test.
        assertEquals("HeartBeatResult{userAgent=agent/1, usedDates=[2026-12-01, 2026-12-02]}", a.toString());
        // Same user agent but no dates makes the results unequal, so the date list takes part in
        // equality.
        assertNotEquals(a, HeartBeatResult.create("agent/1", Collections.<String>emptyList()));
    }

    @Test(expected = NullPointerException.class)
    public void resultNeedsAUserAgent() {
        HeartBeatResult.create(null, Collections.<String>emptyList());
    }

    @Test
    public void componentAddsALoggerToTheSet() {
        // The factory is called with a null argument, so building the logger must not use it.
        assertTrue(HeartBeatComponent.component().getFactory().create(null) instanceof HeartBeatLogger);
        assertTrue(HeartBeatComponent.component().isSetElement());
    }
}
