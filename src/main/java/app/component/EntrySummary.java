/*
 * Joins each NameVersion from the container's set into space-separated name/version pairs. This
 * text is computed once at construction. The current entries of the EntryRegistry singleton are
 * appended on each summarize call. describe registers the class as the Summarizable component,
 * with a set dependency on NameVersion.
 */
package app.component;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class EntrySummary implements Summarizable {
	private final String entries;
	private final EntryRegistry registry;

	public static Component<Summarizable> describe() {
		return Component.builder(Summarizable.class).add(Dependency.setOf(NameVersion.class))
				.factory(container -> EntrySummary.createInstance(container)).build();
	}

	@Override
	public String summarize() {
		// With an empty registry, the cached text is returned alone and gets no trailing space.
		if (this.registry.getEntries().isEmpty()) {
			return this.entries;
		}
		// For example, entries {a/1, b/2} with registry {c/3} give "a/1 b/2 c/3".
		return this.entries + " " + EntrySummary.formatEntries(this.registry.getEntries());
	}

	EntrySummary(Set<NameVersion> entries, EntryRegistry registry) {
		this.entries = EntrySummary.formatEntries(entries);
		this.registry = registry;
	}

	private static Summarizable createInstance(ComponentContainer container) {
		return new EntrySummary(container.setOf(NameVersion.class), EntryRegistry.getInstance());
	}

	/**
	 * Pair order follows the set's iteration order, and an empty set gives an empty string.
	 */
	private static String formatEntries(Set<NameVersion> entries) {
		StringBuilder builder = new StringBuilder();
		Iterator<NameVersion> iterator = entries.iterator();

		while (iterator.hasNext()) {
			NameVersion entry = iterator.next();
			builder.append(entry.getName()).append('/').append(entry.getVersion());
			if (iterator.hasNext()) {
				builder.append(' ');
			}
		}

		return builder.toString();
	}
}
