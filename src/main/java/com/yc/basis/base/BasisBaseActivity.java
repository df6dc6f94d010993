/*
 * Base Activity that draws content under a transparent status bar. onCreate calls initView, which
 * must set the content view, and then looks up the shared title bar ids. Any id the layout lacks
 * stays null and is skipped. initData runs last, so it sees both the subclass's views and the
 * title fields.
 */
package com.yc.basis.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yc.basis.R;
import com.yc.basis.satusbar.StatusBarUtil;

public abstract class BasisBaseActivity extends Activity implements BaseClickListener {

    protected View backLayout;
    protected TextView titleText, rightText;
    private FrameLayout loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is drawn under a transparent status bar; title bars add its height themselves.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setTextBlack(true);
        initView();
        backLayout = findViewById(R.id.ll_title_back);
        if (backLayout != null) backLayout.setOnClickListener(v -> finish());
        titleText = findViewById(R.id.tv_title_text);
        rightText = findViewById(R.id.tv_title_right);
        // The title bar is the title text's parent; it gets the status bar height so that the bar
        // does not cover it.
        if (titleText != null) StatusBarUtil.setStatusBarHeight((View) titleText.getParent());
        initData();
    }

    protected abstract void initView();

    protected void initData() {
    }

    @Override
    public abstract void baseClick(View v);

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    protected void setTitleText(String text) {
        if (titleText != null) titleText.setText(text);
    }

    /** Dark status bar icons (for light title bars) or light ones. */
    protected void setTextBlack(boolean black) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The layout flags stay set in both cases, so content keeps drawing under the status bar;
        // only the light-status-bar flag changes.
        getWindow().getDecorView().setSystemUiVisibility(black ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    public void showLoadLayout() {
        if (loadLayout == null) {
            loadLayout = new FrameLayout(this);
            loadLayout.setBackgroundColor(0x33000000);
            // The overlay is clickable so that taps on it do not reach the page underneath.
            loadLayout.setClickable(true);
            loadLayout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Checking the parent stops repeated calls from adding the overlay twice, which addView
        // would reject.
        if (loadLayout.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void removeLoadLayout() {
        // Does nothing if the overlay was never shown or has already been removed.
        if (loadLayout != null && loadLayout.getParent() != null) {
            ((ViewGroup) loadLayout.getParent()).removeView(loadLayout);
        }
    }
}
