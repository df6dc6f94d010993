/*
 * Builds the "me" page on BaseFragment's fixed layout and leaves the user, VIP text, login and
 * opening of the VIP page to the subclass. The page is redrawn through refresh, which calls
 * setUser and then setVipText. This happens on each onResume and on every LoginEventEntity while
 * the view exists. The fragment stays registered on EventBus from onCreate to onDestroy, which is
 * longer than its view lives.
 */
package com.yc.basis.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.R;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The "me" page: user, VIP line with its no-ads switch (vipKg), login/logout, links. */
public abstract class MeBasisFragment extends BaseFragment {

    protected ImageView userPhoto;
    protected TextView userName, login, vip;
    protected View vipKg;

    protected abstract void setUser();

    protected abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int setLayout() {
        return R.layout.basis_fragment_me;
    }

    @Override
    protected void initView() {
        userPhoto = findViewById(R.id.iv_me_photo);
        userName = findViewById(R.id.tv_me_name);
        login = findViewById(R.id.tv_me_login);
        vip = findViewById(R.id.tv_me_vip);
        vipKg = findViewById(R.id.tv_me_vip_kg);
        login.setOnClickListener(this);
        vipKg.setOnClickListener(this);
        findViewById(R.id.ll_me_vip).setOnClickListener(this);
    }

    /** The page is filled in onResume, which follows. */
    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEventEntity e) {
        // Skipped while there is no view, as between onDestroyView and the next onCreateView.
        if (getView() != null) refresh();
    }

    private void refresh() {
        setUser();
        setVipText();
    }

    @Override
    public void baseClick(View v) {
        if (v == login) {
            // The login view acts as a logout button when the user is already logged in.
            if (SPUtils.isLogin()) {
                SPUtils.logout();
                refresh();
            } else {
                login();
            }
        } else if (v == vipKg && SPUtils.isVip()) {
            SPUtils.setAd(!SPUtils.getAd());
            setVipText();
        } else {
            startVipActivity();
        }
    }
}
