/*
 * Both page fields may be full links or paths on the account server. open chooses between them by
 * the http prefix and starts a view intent from the Application context.
 */
package com.yc.basis.http;

import android.content.Intent;
import android.net.Uri;

import com.yc.basis.entrance.MyApplication;

/** Settings: the account server's address and the agreement/privacy pages (relative = on that server). */
public class BasisInfo {
    public static String baseUrl = "http://127.0.0.1:8765/";
    public static String agreementUrl = "agreement";
    public static String privacyUrl = "privacy";

    public static void startXY() {
        open(agreementUrl);
    }

    public static void startZC() {
        open(privacyUrl);
    }

    private static void open(String url) {
        // Example: "privacy" opens baseUrl followed by privacy, while a value starting with http
        // opens as given.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("http") ? url : baseUrl + url));
        // NEW_TASK is required because the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }
}
