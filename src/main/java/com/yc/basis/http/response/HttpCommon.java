/*
 * Runs account requests against BasisInfo.baseUrl, each on its own new thread, and delivers
 * results on the main thread. post does the shared work: it form-encodes the params, sends them
 * with the stored token and reads the JSON envelope. It then either passes the data object to the
 * Data callback, or toasts the message and calls the listener's error. The public methods supply
 * only a path, params and a Data callback that stores or converts the result before calling
 * success.
 */
package com.yc.basis.http.response;

import android.os.Handler;
import android.os.Looper;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Account calls to the server at BasisInfo.baseUrl; answers come on the main thread. */
public class HttpCommon {

    interface Data {
        void ok(JSONObject data);
    }

    /** POSTs form params (name, value, …) with the stored token; {code, msg, data}: code 200 → data.ok, else toast + error. */
    static void post(String path, BaseHttpListener l, Data data, String... params) {
        // The token is read on the calling thread before the worker starts, so a token stored
        // later does not affect this request.
        String token = SPUtils.getToken();
        // Posting through a main-looper Handler puts every callback on the UI thread, whatever
        // thread called post.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String msg;
            try {
                StringBuilder body = new StringBuilder();
                // Params must come in name, value pairs, and only the values are URL-encoded:
                // ("vipId", "a b", "payType", "wx") gives vipId=a+b&payType=wx.
                for (int i = 0; i < params.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                HttpURLConnection c = (HttpURLConnection) new URL(BasisInfo.baseUrl + path).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.setRequestProperty("token", token);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                // HttpURLConnection throws here for error statuses such as 404 or 500, so those
                // end in the network message below.
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                }
                JSONObject j = new JSONObject(b.toString("UTF-8"));
                // A missing code reads as 0 and counts as a failure.
                if (j.optInt("code") == 200) {
                    JSONObject d = j.optJSONObject("data");
                    // A missing data object becomes an empty one, so callbacks can use opt getters
                    // without null checks.
                    main.post(() -> data.ok(d == null ? new JSONObject() : d));
                    return;
                }
                msg = j.optString("msg", "请求失败");
            } catch (Exception e) {
                msg = "网络连接失败，请稍后重试";
            }
            String m = msg;
            main.post(() -> {
                Toaster.toast(m);
                l.error(m);
            });
        }).start();
    }

    public static void sms(String phone, BaseHttpListener l) {
        post("sms", l, d -> l.success(null), "phone", phone);
    }

    /** Signs in with the SMS code; stores token and user and posts LoginEventEntity("1"). */
    public static void mobileLogin(String phone, String code, BaseHttpListener l) {
        // Token and user are saved before the event is posted, so subscribers that read SPUtils
        // already see the new login.
        post("login", l, d -> {
            User user = User.from(d.optJSONObject("user"));
            SPUtils.setToken(d.optString("token"));
            SPUtils.setUser(user);
            EventBus.getDefault().post(new LoginEventEntity("1"));
            l.success(user);
        }, "phone", phone, "code", code);
    }

    /** Refreshes the stored user from the server. */
    public static void getUserInfo(BaseHttpListener l) {
        post("user/info", l, d -> {
            User user = User.from(d);
            SPUtils.setUser(user);
            l.success(user);
        });
    }
}
