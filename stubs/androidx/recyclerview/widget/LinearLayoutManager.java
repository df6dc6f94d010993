// Stand-in for androidx LinearLayoutManager (not served here): one scrollable row or column; reverse layout is not supported.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any value other than HORIZONTAL means vertical; the real class throws.
        horizontal = orientation == HORIZONTAL;
    }
}
