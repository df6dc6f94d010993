/*
 * Bottom, full-width login sheet offering QQ, WeChat and phone login plus a cancel button; each
 * choice starts its login route and then dismisses the dialog.
 */
package com.kx.tattoos.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.kx.tattoos.R;
import com.kx.tattoos.pay.WeChatPay;
import com.kx.tattoos.ui.LoginActivity;
import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.qq.QqUtils;

/**
 * 登录弹窗
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_login);
        setWidth();
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.iv_login_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_sj).setOnClickListener(this);
        findViewById(R.id.iv_dialog_cancel).setOnClickListener(this);
    }

    /**
     * Builds and shows a fresh dialog on every call; no instance is kept.
     */
    public static void login(Context context) {
        new LoginDialog(context).myShow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dialog_cancel:
                myDismiss();
                break;
            case R.id.iv_login_qq:
                // QQ login needs an Activity, so this branch requires the dialog's context to be
                // one; any other context makes the cast throw.
                QqUtils.getInstance().login((Activity) context);
                myDismiss();
                break;
            case R.id.iv_login_sj:
                // Phone login opens LoginActivity as its own screen instead of logging in here.
                context.startActivity(new Intent(context, LoginActivity.class));
                myDismiss();
                break;
            case R.id.iv_login_wx:
                // WeChat login goes through the pay helper's login call with the plain context.
                WeChatPay.weChatLogin(context);
                myDismiss();
                break;
            default:
                break;
        }
    }
}
