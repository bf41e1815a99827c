/*
 * Resolves a class to the Binding that supplies it.
 */
package app.binding;

public interface BindingResolver {
      Binding resolve(Class<?> type);
   }
