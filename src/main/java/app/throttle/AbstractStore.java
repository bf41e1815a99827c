package app.throttle;

/**
 * Base store whose operations do nothing and whose loads return shared empty values.
 */
public class AbstractStore {
    /**
     * Long.MIN_VALUE sorts before any real timestamp.
     */
    static final ThrottleEntry emptyEntry = new ThrottleEntry("", Long.MIN_VALUE);
    static final ThrottleTimestamp emptyTimestamp =
            new ThrottleTimestamp(Long.MIN_VALUE);

    /**
     * The check is by identity, so an equal but separately created ThrottleEntry is still rejected
     * with AssertionError.
     */
    protected AbstractStore(ThrottleEntry entry) {
        // Only the shared empty entry is accepted.
        if(entry != emptyEntry) throw new AssertionError("nope");
    }


    /**
     * @return always {@link #emptyEntry}.
     */
    protected ThrottleEntry loadEntry(String url, long nowMilliseconds) {
        return emptyEntry;
    }

    /**
     * This and the other save, store, update, clear and remove methods do nothing here, so loads
     * still return the empty values.
     */
    protected void saveEntry(String url, ThrottleEntry entry) {
    }

    /**
     * @return always {@link #emptyTimestamp}.
     */
    protected ThrottleTimestamp loadTimestamp() {
        return emptyTimestamp;
    }

    protected void storeTimestamp(ThrottleTimestamp timestamp) {
    }

    protected void storeEntry(String url, ThrottleEntry entry) {
    }

    protected void updateEntry(String url, ThrottleEntry entry) {
    }

    protected void clearEntry(String url) {
    }

    protected void removeEntry(String url) {
    }

}
