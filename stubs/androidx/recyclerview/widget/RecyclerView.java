// Stand-in for androidx RecyclerView (not served here): every item is created, bound and kept as a real child view of a scroll view.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends FrameLayout {
    private LayoutManager layout;
    private Adapter adapter;
    private FrameLayout scroll;
    private LinearLayout list;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager manager) {
        layout = manager;
        removeAllViews();
        Context c = getContext();
        scroll = manager.horizontal ? new HorizontalScrollView(c) : new ScrollView(c);
        list = new LinearLayout(c);
        list.setOrientation(manager.horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroll.addView(list, manager.horizontal ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fill();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.owner = null;
        this.adapter = adapter;
        if (adapter != null) adapter.owner = this;
        fill();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Scrolls (at once, after layout) by the least amount that brings the item into view; positions past the end mean the last item. */
    public void smoothScrollToPosition(int position) {
        // With no layout manager this returns silently, whereas the library logs an error first.
        if (list == null) return;
        scroll.post(() -> {
            int count = adapter == null ? 0 : adapter.getItemCount();
            View v = list.getChildAt(Math.max(0, Math.min(position, count - 1)) / layout.span);
            if (v == null) return;
            boolean h = layout.horizontal;
            int size = h ? scroll.getWidth() : scroll.getHeight();
            int at = h ? scroll.getScrollX() : scroll.getScrollY();
            int start = h ? v.getLeft() : v.getTop(), end = h ? v.getRight() : v.getBottom();
            int to = start < at ? start : end > at + size ? end - size : at;
            if (h) scroll.scrollTo(to, 0); else scroll.scrollTo(0, to);
        });
    }

    @SuppressWarnings("unchecked")
    void fill() {
        if (list == null || adapter == null) return;
        list.removeAllViews();
        int span = layout.span;
        LinearLayout row = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewGroup parent = list;
            if (span > 1) {
                if (i % span == 0) {
                    row = new LinearLayout(getContext());
                    row.setWeightSum(span);
                    list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                parent = new FrameLayout(getContext());
                row.addView(parent, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            // The parent passed is the inner list or a grid cell, not this RecyclerView as in the
            // library, so layout params built from it are of those types.
            ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            // Item views stay children of the list or a cell, so getParent() never returns this
            // RecyclerView, unlike the library.
            parent.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView owner;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Re-creates and re-binds every item; the scroll position is kept. */
        public final void notifyDataSetChanged() {
            if (owner != null) owner.fill();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Vertical grid of span columns, or one row/column when span is 1. */
    public abstract static class LayoutManager {
        int span = 1;
        boolean horizontal;
    }
}
