/*
 * Adds the status bar height to a view's top, reading it from the platform dimen status_bar_height
 * or using 0 when that dimen is absent.
 */
package com.yc.basis.satusbar;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {

    /** Makes room at the top of a view drawn under the transparent status bar. */
    public static void setStatusBarHeight(View view) {
        Resources res = view.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int h = id > 0 ? res.getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + h, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Example, h = 72: a fixed height of 120 becomes 192, so the added padding does not
        // squeeze the content. WRAP_CONTENT and MATCH_PARENT are negative and stay as they are.
        if (lp != null && lp.height > 0) {
            lp.height += h;
            view.setLayoutParams(lp);
        }
    }
}
