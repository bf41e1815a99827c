package app.component;

import android.content.Context;

import components.ComponentSource;
import components.ComponentSpec;
import components.DependencySpec;

public class ComponentFactory {
	public static ComponentSpec<?> createContextComponent(String name, ContextResolver<Context> resolver) {
		// The version is resolved from the Context only when the container builds this set
		// element.
		return ComponentSpec.setBuilder(NameVersion.class).add(DependencySpec.required(Context.class)).factory(container -> buildComponent(name, resolver, container)).build();
	}

	public static ComponentSpec<?> createNamedComponent(String name, String version) {
		// A fixed name and version go straight into the NameVersion set, with no dependencies.
		return ComponentSpec.setElement(NameVersion.of(name, version), NameVersion.class);
	}

	private static NameVersion buildComponent(String name, ContextResolver resolver, ComponentSource container) {
		// The raw ContextResolver type makes this cast and the resolve call unchecked.
		Context context = (Context) container.get(Context.class);
		String version = resolver.resolve(context);
		return NameVersion.of(name, version);
	}

	public interface ContextResolver<T> {
		String resolve(T arg);
	}
}
