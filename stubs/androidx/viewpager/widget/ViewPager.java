// Stand-in for androidx ViewPager (not served here): instantiates every page, shows only the current one, a horizontal swipe turns the page.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private final List<Object> pages = new ArrayList<>();
    private int current;
    private float downX;
    private final int slop;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter a) {
        if (adapter != null) {
            adapter.pager = null;
            for (int i = pages.size() - 1; i >= 0; i--) adapter.destroyItem(this, i, pages.get(i));
            pages.clear();
        }
        adapter = a;
        current = 0;
        if (a != null) {
            a.pager = this;
            dataChanged();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored and the page switches at once, whereas the library animates when it
     * is true.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) return;
        current = Math.max(0, Math.min(item, adapter.getCount() - 1));
        show();
    }

    public int getCurrentItem() {
        return current;
    }

    void dataChanged() {
        int n = adapter.getCount();
        for (int i = pages.size() - 1; i >= 0; i--) {
            Object o = pages.get(i);
            // Only POSITION_NONE is handled; the library also moves a page to the new index
            // getItemPosition returns.
            if (i >= n || adapter.getItemPosition(o) == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, i, o);
                if (i >= n) pages.remove(i); else pages.set(i, null);
            }
        }
        for (int i = 0; i < n; i++) {
            if (i == pages.size()) pages.add(null);
            if (pages.get(i) == null) pages.set(i, adapter.instantiateItem(this, i));
        }
        current = Math.max(0, Math.min(current, n - 1));
        show();
    }

    private void show() {
        for (int i = 0; i < getChildCount(); i++) apply(getChildAt(i));
    }

    private void apply(View child) {
        Object o = current < pages.size() ? pages.get(current) : null;
        child.setVisibility(o != null && adapter.isViewFromObject(child, o) ? VISIBLE : GONE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adapter != null) apply(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        float dx = ev.getX() - downX;
        // Any drag past the slop turns exactly one page on release; the library also weighs fling
        // speed and drag distance.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > slop) setCurrentItem(current + (dx < 0 ? 1 : -1));
        return adapter != null;
    }
}
