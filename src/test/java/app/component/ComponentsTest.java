/*
 * Tests the Component definitions built by ComponentFactory and EntrySummary by running each
 * component's factory against a hand-made ComponentContainer. Named and context components each
 * yield one NameVersion. The summary component reads a set of NameVersions and also picks up
 * entries registered later in EntryRegistry. Robolectric supplies a real application Context for
 * the context case.
 */
package app.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /** A container holding one value of each asked-for type, and one set of NameVersions. */
    private static ComponentContainer container(Object value, Set<NameVersion> entries) {
        // get ignores the requested type and casts the single value, so passing a Context answers
        // a Context dependency; setOf returns entries whatever type is asked for.
        return new ComponentContainer() {
            @Override
            public <T> T get(Class<T> type) {
                return type.cast(value);
            }

            @Override
            public <T> Set<T> setOf(Class<T> type) {
                return (Set<T>) entries;
            }
        };
    }

    @Test
    public void namedComponentGivesItsFixedEntry() {
        // The factory gets a null container, so a named component must build its entry without
        // reading from the container.
        Component<?> component = ComponentFactory.createNamedComponent("maps", "2.1");
        assertEquals(NameVersion.of("maps", "2.1"), component.getFactory().create(null));
        assertTrue(component.getDependencies().isEmpty());
    }

    @Test
    public void contextComponentResolvesTheVersionFromTheContext() {
        Context context = RuntimeEnvironment.getApplication();
        Component<?> component = ComponentFactory.createContextComponent("app", Context::getPackageName);
        // The context component must declare exactly one dependency, a required Context.
        assertEquals(Collections.singletonList(Dependency.required(Context.class)), component.getDependencies());
        // The version is the function applied to the container's Context; with getPackageName the
        // expected entry is app plus the application's package name.
        assertEquals(NameVersion.of("app", context.getPackageName()),
                component.getFactory().create(container(context, null)));
    }

    @Test
    public void summaryListsComponentEntriesThenRegisteredOnes() {
        // LinkedHashSet keeps insertion order, so the summary is expected to list a before b.
        Set<NameVersion> entries = new LinkedHashSet<>(Arrays.asList(NameVersion.of("a", "1"), NameVersion.of("b", "2")));
        // The entries reach the factory through setOf; get is given null because the summary needs
        // no single value.
        Summarizable summary = EntrySummary.describe().getFactory().create(container(null, entries));
        // Each entry is written as name/version, and entries are joined by single spaces.
        assertEquals("a/1 b/2", summary.summarize());
        // Registering after the Summarizable was created still shows up on its next summarize
        // call, after the component entries, so the text is rebuilt on each call.
        EntryRegistry.getInstance().register(NameVersion.of("kotlin", VersionReader.readVersion()));
        assertEquals("a/1 b/2 kotlin/1.8.21", summary.summarize());
    }
}
