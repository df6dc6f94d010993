/*
 * Runs an Alipay payment and reports the outcome over EventBus. startAlipay stores the activity
 * and the order string in static fields and starts payRunnable on a new thread, where
 * PayTask.payV2 blocks until the payment ends. The result map is then sent as a message to
 * mHandler, which posts a PayEntity saying success or failure.
 */
package com.kx.tattoos.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.yc.basis.entity.PayEntity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZFBPay {

    private static Activity myActivity;
    /**
     * 支付宝支付业务
     */
    private static final int SDK_PAY_FLAG = 1001;
    private static String orderInfo = "";

    /**
     * 调用支付宝支付
     */
    public static void startAlipay(Activity activity, String orderInfo) {
        myActivity = activity;
        // payRunnable reads these static fields, so they are set before the thread starts.
        ZFBPay.orderInfo = orderInfo;
        new Thread(payRunnable).start();
    }

    /**
     * 支付宝支付runnable
     */
    private static Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(myActivity);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            // payV2 runs off the main thread, so its result reaches the handler through a message;
            // the no-argument Handler is bound to the looper of the thread that loads this class.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * 支付宝支付结果处理
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(new PayEntity("支付成功"));
                    } else {
                        EventBus.getDefault().post(new PayEntity("支付失败"));
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
}
