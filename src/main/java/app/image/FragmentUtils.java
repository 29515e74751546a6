/*
 * Makes one reflective call into a FragmentManager, with the method matched by name and argument
 * count.
 */
package app.image;

import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Method;

public class FragmentUtils {

  /**
   * Calls the named method of the FragmentManager implementation by reflection, searching its
   * class and superclasses. args may be null for a method without parameters. Any failure is
   * ignored, so a missing method leaves the manager as it was.
   */
  public static void fixFragmentState(FragmentManager fm, String methodName, Object[] args) {
    if (fm == null) {
      return;
    }
    // Walks up from the runtime class, so methods declared in a superclass are found too.
    for (Class<?> c = fm.getClass(); c != null; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        // Only the parameter count is compared, not the types, so of two overloads with the same
        // count the first one getDeclaredMethods returns is used.
        int count = args == null ? 0 : args.length;
        if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
          try {
            // Needed because the matched method may be private or package-private.
            method.setAccessible(true);
            method.invoke(fm, args);
          } catch (Exception ignored) {
          }
          // The search stops after the first match, whether the call worked or threw.
          return;
        }
      }
    }
  }
}
