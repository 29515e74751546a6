/*
 * Keeps one process-wide map from list key to the last hint; setting a key again replaces its
 * earlier value.
 */
package app.core.common.widget.scroll;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per list key, whether the last drag of a CustomRecyclerView found the list at its
 * top (or blocked by a hidden header), so an enclosing layout may take over the gesture.
 */
public class ScrollHintHelper {

  private static final Map<String, Boolean> STATES = new HashMap<>();

  public static void setScrollState(String key, boolean atTopOrBlocked) {
    STATES.put(key, atTopOrBlocked);
  }
}
