/*
 * Base for fragments whose page is inflated from setLayout() into a FrameLayout root, with an
 * optional centred empty-state label on top. onViewCreated calls initView before initData, so
 * initData can use the views that initView found. findViewById searches the root, so it only works
 * after onCreateView.
 */
package com.yc.basis.base;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseFragment extends Fragment implements BaseClickListener {

    private FrameLayout rootView;
    private TextView noMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page sits in a frame so the empty-state text can be laid over it.
        rootView = new FrameLayout(inflater.getContext());
        rootView.addView(inflater.inflate(setLayout(), rootView, false));
        // A fresh root drops any label made for an earlier view, so isShowNoMessage builds a new
        // one on the new root.
        noMessage = null;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public abstract void baseClick(View v);

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected void isShowNoMessage(boolean show) {
        if (noMessage == null) {
            // Hiding before the label exists creates nothing.
            if (!show) return;
            noMessage = new TextView(getActivity());
            noMessage.setText("暂无数据");
            noMessage.setTextColor(Color.GRAY);
            noMessage.setTextSize(15);
            // The label is added after the page, so it draws above it.
            rootView.addView(noMessage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        noMessage.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
