// Stand-in for the Alipay SDK's PayTask (SDK not served, no Alipay here): a billing stand-in that answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** TEST-ONLY hook: the resultStatus of the next payV2 (then cleared). Never set by app, start code or settings. */
    public static volatile String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** "4000" for an order string without app_id/sign, else "6001" (user left unpaid) unless a test set nextResultStatus. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // showLoading is ignored, and no Alipay screen opens.
        String status = nextResultStatus;
        nextResultStatus = null;
        if (orderInfo == null || !orderInfo.contains("app_id=") || !orderInfo.contains("sign=")) status = "4000";
        else if (status == null) status = "6001";
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", status);
        m.put("result", "9000".equals(status) ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}" : "");
        m.put("memo", "9000".equals(status) ? "" : "4000".equals(status) ? "订单支付失败" : "用户中途取消");
        return m;
    }
}
