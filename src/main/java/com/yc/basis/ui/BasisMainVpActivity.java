/*
 * Ties a ViewPager of fragments to a row of tab texts. initData runs after the subclass's
 * initView, so the pager, fragments, tabs, drawables and colours must be set there. Fragments are
 * added to the pager's container on first display and kept. Tapping a tab calls select.
 */
package com.yc.basis.ui;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yc.basis.base.BasisBaseActivity;

import java.util.ArrayList;
import java.util.List;

/** Main page: fragments in a pager, one tab text per page (colour + top icon mark the current one). */
public abstract class BasisMainVpActivity extends BasisBaseActivity {

    protected ViewPager pager;
    protected List<Fragment> mData = new ArrayList<>();
    protected List<TextView> textViews = new ArrayList<>();
    protected List<Drawable> drawablesY = new ArrayList<>(), drawablesN = new ArrayList<>();
    protected int colorY, colorN;

    @Override
    protected void initData() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // A page's view is its fragment's view, which is how the pager matches pages to
                // fragments.
                return ((Fragment) object).getView() == view;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment f = mData.get(position);
                // Adding only once avoids a second transaction for a fragment already in the
                // container; commitNow makes its view exist right away.
                if (!f.isAdded()) {
                    getFragmentManager().beginTransaction().add(container.getId(), f).commitNow();
                }
                return f;
            }
        });
        for (int i = 0; i < textViews.size(); i++) {
            final int p = i;
            textViews.get(i).setOnClickListener(v -> select(p));
        }
        select(0);
    }

    private void select(int position) {
        pager.setCurrentItem(position);
        for (int i = 0; i < textViews.size(); i++) {
            TextView tv = textViews.get(i);
            tv.setTextColor(i == position ? colorY : colorN);
            // Example, select(1) with three tabs: tab 1 gets colorY and drawablesY.get(1), and
            // tabs 0 and 2 get colorN and their drawablesN entries. Each drawable list needs an
            // entry for every tab.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, (i == position ? drawablesY : drawablesN).get(i), null, null);
        }
    }
}
