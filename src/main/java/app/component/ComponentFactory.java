/*
 * Builds Firebase components that each add one NameVersion to a shared set. One kind has a fixed
 * version. In the other, a ContextResolver derives the version from the Android Context when the
 * container runs the factory. The context-based component declares Context as a required
 * dependency, and that is what lets container.get in createVersion supply it.
 */
package app.component;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class ComponentFactory {
	public static Component<?> createContextComponent(String name, ContextResolver<Context> resolver) {
		return Component.intoSetBuilder(NameVersion.class).add(Dependency.required(Context.class)).factory(container -> createVersion(name, resolver, container)).build();
	}

	public static Component<?> createNamedComponent(String name, String version) {
		return Component.intoSet(NameVersion.of(name, version), NameVersion.class);
	}

	private static NameVersion createVersion(String name, ContextResolver<Context> resolver, ComponentContainer container) {
		Context context = container.get(Context.class);
		String version = resolver.resolve(context);
		return NameVersion.of(name, version);
	}

	public interface ContextResolver<T> {
		String resolve(T arg);
	}
}
