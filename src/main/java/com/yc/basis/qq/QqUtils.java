package com.yc.basis.qq;

import android.app.Activity;

import com.tencent.tauth.Tencent;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

/** QQ sign-in through the QQ SDK; without a QQ app it reports a failed login. */
public class QqUtils {
    private static final String APP_ID = "101000000";
    /**
     * One shared instance with no fields. The SDK object is made anew on each login.
     */
    private static final QqUtils instance = new QqUtils();

    public static QqUtils getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Tencent tencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
        if (!tencent.isQQInstalled(activity)) {
            Toaster.toast("请先安装QQ");
            EventBus.getDefault().post(new LoginEventEntity("0"));
        }
    }
}
