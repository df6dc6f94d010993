/*
 * Membership screen built on BasisVipActivity, which supplies the plan list, selected index,
 * pay-type flags and the pay callback field that this class fills in. It shows plans in a grid
 * with a price per pay method, hands server pay data to WeChat or Alipay, and shows the user's
 * membership time. Users who are not logged in get a login dialog, and a login event refreshes the
 * user. Leaving without membership goes through a retention dialog first.
 */
package com.kx.tattoos.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tattoos.R;
import com.kx.tattoos.dialog.LoginDialog;
import com.kx.tattoos.pay.WeChatPay;
import com.kx.tattoos.pay.ZFBPay;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.VipKeepDialog;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {

    private TextView vipName, time;
    private GridView gv;

    /**
     * Shown when a non-member leaves; its ok callback closes the screen.
     */
    private VipKeepDialog dialog;

    private User user;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        setTextBlack(false);
        // Each pay outcome, including error, removes the loading layout; the two success paths
        // launch the matching payment SDK with the data from the server.
        typeListener = new HttpVip.PayTypeListener() {
            @Override
            public void weChat(WeChatPayEntity wx) {
                WeChatPay.pay(VipActivity.this, wx);
                removeLoadLayout();
            }

            @Override
            public void aliPay(String sign) {
                ZFBPay.startAlipay(VipActivity.this, sign);
                removeLoadLayout();
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };
        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);
        gv = findViewById(R.id.gv_vip);
        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder helper, VipEntity entity, int position) {
                View llVipItem = helper.getView(R.id.ll_vip_item);
                TextView tvVipItemName = helper.getView(R.id.tv_vip_item_name);
                TextView tvVipItemZfb = helper.getView(R.id.tv_vip_item_zfb);
                TextView tvVipItemWx = helper.getView(R.id.tv_vip_item_wx);
                ImageView ivTj = helper.getView(R.id.iv_vip_tj);

                // The highlight follows the inherited index, which setIndex changes on each grid
                // tap.
                llVipItem.setSelected(position == index);
                tvVipItemName.setText(entity.name);
                tvVipItemZfb.setText(DataUtils.getYuan() + entity.zfbMoney);
                tvVipItemWx.setText(DataUtils.getYuan() + entity.wxMoney);

                // Price rows for pay methods that are switched off in payType are hidden.
                tvVipItemWx.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                tvVipItemZfb.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                // user stays null until a login is known, hence the check; the name of the plan
                // matching the user's vipId is written into the header.
                if (user != null && !DataUtils.isEmpty(user.vipId) && user.vipId.equals(entity.id)) {
                    vipName.setText(entity.name);
                }
                ivTj.setVisibility(View.GONE);
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, p, id) -> setIndex(p));
        dialog = new VipKeepDialog(this);
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText("会员中心");
        // Logged-in users see the cached user at once, and the stored user is re-read after a
        // successful user-info request; on error the cached text stays.
        if (!SPUtils.isLogin()) {
            new LoginDialog(this).myShow();
        } else {
            user = SPUtils.getUser();
            setTimeText(user, time);
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object o) {
                    user = SPUtils.getUser();
                    setTimeText(user, time);
                }

                @Override
                public void error(String msg) {

                }
            });
        }
        // The back view goes through back(), just like the system back key.
        backLayout.setOnClickListener(view -> back());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity loginEventEntity) {
        // A flag of 1 means success and reloads user; on failure user keeps its previous value,
        // which may be null, and the time text is redrawn either way.
        if ("1".equals(loginEventEntity.flag)) {
            Toaster.toast("登录成功");
            user = SPUtils.getUser();
        } else {
            Toaster.toast("登录失败");
        }
        setTimeText(user, time);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Non-members see the retention dialog and stay until its ok; members leave directly.
        if (!SPUtils.isVip()) {
            dialog.myShow();
        } else {
            finish();
        }
    }

    @Override
    protected void login() {
        new LoginDialog(this).myShow();
    }

    @Override
    public void baseClick(View view) {
    }
}
