/*
 * Drives a VIP purchase page. The subclass's initView must set the pay views, the adapter and
 * typeListener. initData then asks the server for plans, shows only the enabled pay buttons and
 * selects plan 0. A pay tap needs a login and a valid index, then creates the order, whose result
 * goes to typeListener. A PayEntity posted on EventBus is toasted, and a success reloads the user
 * and redraws the list.
 */
package com.yc.basis.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** The VIP page: plans from the server, the selected plan (index), pay by Alipay or WeChat. */
public abstract class BasisVipActivity extends BasisBaseActivity {

    protected HttpVip.PayTypeListener typeListener;
    protected TextView zfbZf, wxZf;
    protected View zfbZfLayout, wxZfLayout;
    protected CommonAdapter<VipEntity> adapter;
    protected List<VipEntity> mData = new ArrayList<>();
    protected int index;
    protected HttpVip.PayType payType = new HttpVip.PayType();

    protected abstract void login();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the Activity's whole life, so pay results posted while the page exists
        // reach onPayEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        zfbZfLayout.setOnClickListener(v -> pay(false));
        wxZfLayout.setOnClickListener(v -> pay(true));
        HttpVip.vipList(new BaseHttpListener() {
            @Override
            public void success(Object o) {
                payType = (HttpVip.PayType) o;
                mData.clear();
                mData.addAll(payType.list);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                setIndex(0);
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    public void setIndex(int i) {
        // Example: with no plans, setIndex(0) keeps index 0 and leaves the button texts unchanged,
        // and pay then returns because 0 >= 0.
        index = i;
        if (i < mData.size()) {
            VipEntity v = mData.get(i);
            zfbZf.setText("支付宝支付 " + DataUtils.getYuan() + v.zfbMoney);
            wxZf.setText("微信支付 " + DataUtils.getYuan() + v.wxMoney);
        }
        // The list is redrawn on every call, so rows reflect the new index and the refilled mData.
        adapter.notifyDataSetChanged();
    }

    public void setTimeText(User user, TextView tv) {
        if (user == null || !SPUtils.isLogin()) {
            tv.setText("未登录");
        } else if (!user.isVip()) {
            tv.setText("未开通会员");
        } else if (user.time <= 1000) {
            tv.setText("永久会员");
        } else {
            tv.setText("到期时间 " + DataUtils.timeToData(user.time, "yyyy-MM-dd"));
        }
    }

    private void pay(boolean weChat) {
        if (!SPUtils.isLogin()) {
            login();
            return;
        }
        // Stops when the index has no plan, for example before the plan list arrives.
        if (index >= mData.size()) return;
        // The overlay blocks further taps while the order is being requested.
        showLoadLayout();
        HttpVip.order(mData.get(index), weChat, typeListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEntity e) {
        Toaster.toast(e.msg);
        // Only this exact text counts as a paid order.
        if ("支付成功".equals(e.msg)) {
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object o) {
                    // Redraws the rows after getUserInfo has stored the reloaded user.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void error(String msg) {
                }
            });
        }
    }
}
