package app.component;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Process-wide set of name/version entries registered at run time, beside those of the components. */
public class EntryRegistry {
    private static final EntryRegistry INSTANCE = new EntryRegistry();

    private final Set<NameVersion> entries = new HashSet<>();

    public static EntryRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * An entry equal by name and version to one already held adds nothing.
     */
    public synchronized void register(NameVersion entry) {
        entries.add(entry);
    }

    /**
     * The copy is taken under the lock, so later registrations don't appear in it.
     */
    public synchronized Set<NameVersion> getEntries() {
        return Collections.unmodifiableSet(new HashSet<>(entries));
    }
}
