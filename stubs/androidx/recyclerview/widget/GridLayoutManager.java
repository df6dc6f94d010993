// Stand-in for androidx GridLayoutManager (not served here): a vertically scrolling grid of equal-width columns.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    /**
     * A spanCount below 1 is not checked here; the real one throws.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        span = spanCount;
    }
}
