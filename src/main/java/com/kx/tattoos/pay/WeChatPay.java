/*
 * Sends WeChat pay and sign-in requests. Both public methods get an IWXAPI from api(), which
 * creates a new one on each call and returns null after a toast when WeChat is not installed. pay
 * copies the server's order fields into a PayReq unchanged. weChatLogin sends an auth request;
 * when no request could be handed to WeChat, it posts LoginEventEntity("0") so login subscribers
 * hear of the failure.
 */
package com.kx.tattoos.pay;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

/** WeChat pay and sign-in requests through the WeChat SDK. */
public class WeChatPay {
    private static final String APP_ID = "wx0000000000000000";

    private static IWXAPI api(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        if (!api.isWXAppInstalled()) {
            Toaster.toast("请先安装微信");
            return null;
        }
        return api;
    }

    public static void pay(Activity activity, WeChatPayEntity e) {
        IWXAPI api = api(activity);
        if (api == null) return;
        PayReq req = new PayReq();
        req.appId = e.appid;
        req.partnerId = e.partnerid;
        req.prepayId = e.prepayid;
        req.packageValue = e.packageValue;
        req.nonceStr = e.noncestr;
        req.timeStamp = e.timestamp;
        req.sign = e.sign;
        // A true result only means the request was handed to WeChat, not that the payment
        // finished.
        if (!api.sendReq(req)) Toaster.toast("微信支付失败");
    }

    public static void weChatLogin(Context context) {
        IWXAPI api = api(context);
        if (api != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            if (api.sendReq(req)) return;
        }
        EventBus.getDefault().post(new LoginEventEntity("0"));
    }
}
