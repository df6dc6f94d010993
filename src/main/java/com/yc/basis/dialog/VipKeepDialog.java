package com.yc.basis.dialog;

import android.content.Context;

/** Asks a user leaving the VIP page without VIP to stay: ok = leave, cancel = stay. */
public class VipKeepDialog extends CommonDialog {

    public VipKeepDialog(Context context) {
        // The texts are stored now and shown when initView runs on the first show.
        super(context);
        setDesc("开通会员即可保存纹身作品，确定要离开吗？");
        setOk("残忍离开");
        setcancel("再看看");
    }
}
