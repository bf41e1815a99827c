/*
 * Describes a binding through its dependency array, target class and parent binding.
 */
package app.binding;

import inject.Dependency;

public interface Binding {
      Dependency[] getDependencies();

      Class<?> getTargetType();

      Binding getParent();
   }
