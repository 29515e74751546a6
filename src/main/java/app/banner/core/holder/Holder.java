/*
 * Banner page contract: createView makes the page view before updateUI fills it with the item at
 * position.
 */
package app.banner.core.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds one banner page and fills it with the item at position.
 */
public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
