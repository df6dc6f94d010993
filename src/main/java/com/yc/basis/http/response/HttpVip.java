/*
 * Builds the VIP requests on top of HttpCommon.post. vipList turns the data object into a PayType.
 * order sends the plan id and "wx" or "zfb", then calls exactly one PayTypeListener method: aliPay
 * with the order string, weChat with a filled WeChatPayEntity, or error when post fails.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** VIP plans and pay orders on the account server. */
public class HttpVip {

    public interface PayTypeListener {
        void weChat(WeChatPayEntity wx);

        void aliPay(String sign);

        void error();
    }

    /** The plans on sale and which pay methods are on. */
    public static class PayType {
        /**
         * Both flags are false when the server omits them, which hides that pay button on the VIP
         * page.
         */
        public boolean isWxPay, isZfbPay;
        public final List<VipEntity> list = new ArrayList<>();
    }

    /** success(PayType). */
    public static void vipList(BaseHttpListener l) {
        HttpCommon.post("vip/list", l, d -> {
            PayType t = new PayType();
            t.isWxPay = d.optBoolean("wxPay");
            t.isZfbPay = d.optBoolean("zfbPay");
            JSONArray a = d.optJSONArray("list");
            // A missing list yields no plans.
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                VipEntity v = new VipEntity();
                v.id = o.optString("id");
                v.name = o.optString("name");
                v.zfbMoney = o.optString("zfbMoney");
                v.wxMoney = o.optString("wxMoney");
                t.list.add(v);
            }
            l.success(t);
        });
    }

    /** Creates the order for a plan: an Alipay order string or the WeChat pay request. */
    public static void order(VipEntity vip, boolean weChat, PayTypeListener l) {
        // post never calls success on this listener; the data callback below reports results, and
        // error only forwards to PayTypeListener.error after post's toast.
        HttpCommon.post("vip/order", new BaseHttpListener() {
            @Override
            public void success(Object o) {
            }

            @Override
            public void error(String msg) {
                l.error();
            }
        }, d -> {
            if (!weChat) {
                // The Alipay branch reads only orderString.
                l.aliPay(d.optString("orderString"));
                return;
            }
            WeChatPayEntity w = new WeChatPayEntity();
            w.appid = d.optString("appid");
            w.partnerid = d.optString("partnerid");
            w.prepayid = d.optString("prepayid");
            // The JSON key package is stored in packageValue.
            w.packageValue = d.optString("package");
            w.noncestr = d.optString("noncestr");
            w.timestamp = d.optString("timestamp");
            w.sign = d.optString("sign");
            l.weChat(w);
        }, "vipId", vip.id, "payType", weChat ? "wx" : "zfb");
    }
}
