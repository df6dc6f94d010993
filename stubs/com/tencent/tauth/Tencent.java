// Stand-in for the QQ SDK's Tencent entry (SDK not served, no QQ app here): answers as a phone without QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Activity activity) {
        return false;
    }
}
